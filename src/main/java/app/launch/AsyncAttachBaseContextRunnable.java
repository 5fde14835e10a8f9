/*
 * Carries a base context captured at construction and, when run, hands it to the shared
 * AsyncLaunch.callback, doing nothing if no callback is set.
 */
package app.launch;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public final class AsyncAttachBaseContextRunnable implements Runnable {
    public final Context baseContext;
    public AsyncAttachBaseContextRunnable(Context baseContext) {
        this.baseContext = baseContext;
    }
    @Override
    public final void run() {
        Context baseContext = this.baseContext;
        // Throws if the stored context is null, before the callback is read.
        Intrinsics.checkNotNullParameter(baseContext, "$base");

        LaunchCallback launchCallback = AsyncLaunch.callback;
        if (launchCallback != null) {
            launchCallback.doAsyncAttachBaseContext(baseContext);
        }
    }
}
