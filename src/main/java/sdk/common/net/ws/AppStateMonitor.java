package sdk.common.net.ws;

import android.app.Application;

import sdk.common.net.ws.callback.EmptyCallback;

/**
 * Foreground/background state of the app as seen by the channel provider.
 */
public class AppStateMonitor {
    /** Told of every state change, when set. */
    public static volatile EmptyCallback callback;
    /** True while no activity of the app is started. */
    public static volatile boolean background = true;

    /**
     * Records each state change of the application and passes it on to the callback.
     */
    public static class Listener {
        public final Application application;

        public Listener(Application application) {
            this.application = application;
        }

        public void onAppStateChanged(boolean isBackground) {
            background = isBackground;
            EmptyCallback current = callback;
            if (current != null) {
                current.onAppStateChanged(isBackground);
            }
        }
    }
}
