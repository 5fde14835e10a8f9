/*
 * Lazily created process-wide singleton whose constructor initialises AppContext with the
 * application context.
 */
package j.g.push.core;

import android.app.Application;
import android.content.Context;

import app.pushsdk.AppContext;

public class PushSdk extends BasePushSdk {
    public static volatile PushSdk instance;
    public PushSdk(Context context) {
        // The cast throws ClassCastException if the application context is not an Application.
        AppContext.init((Application) context.getApplicationContext());

    }

    /**
     * Only the first caller's Context is used; later arguments are ignored once the instance
     * exists.
     */
    public static PushSdk getInstance(Context context) {
        if (instance == null) {
            synchronized (PushSdk.class) {
                if (instance == null) {
                    instance = new PushSdk(context);
                }
            }
        }
        return instance;
    }
}
