/*
 * Runs as a push lifecycle step whose init hands AppContext the Application held in PushConfig.
 */
package app.push.common;

import android.content.Context;

import app.push.PushConfig;
import app.pushsdk.AppContext;
import app.push.util.event.PushLifecycle;

// При инициализации передаёт в AppContext контекст приложения из PushConfig.
public final class ServiceInitializer implements PushLifecycle {

    public final PushConfig config;

    public ServiceInitializer(PushConfig config) {
        this.config = config;
    }

    @Override
    public void init(Context context) {
        // The context argument is ignored, so AppContext gets the same object whichever context
        // the caller passes.
        AppContext.init(this.config.application);
    }
}
