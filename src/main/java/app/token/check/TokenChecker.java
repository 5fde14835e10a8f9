/*
 * Singleton that starts one token check. If the share manager's panels are not ready, it parks its
 * listener as the init callback; otherwise it submits a TokenParseTask to the shared executor,
 * which sets tokenFound and reads both flags and callback when it ends.
 */
package app.token.check;

import app.listener2.MarkerInterface;
import app.listener2.ToggleListener;
import app.executor2.ExecutorHolder;
import app.share.util2.Logger2;

public class TokenChecker {

    public boolean albumParsed;

    public boolean tokenFound;

    public MarkerInterface listener = new DownloadCallback(this);

    public ToggleListener callback;

    public static class InstanceHolder {
        public static TokenChecker instance = new TokenChecker();
    }

    private TokenChecker() {
    }

    public void handleToken2() {
        // A callback assigned after this call is still the one the task reports to.
        callback = null;
        if (!ShareManager.InstanceHolder.instance.panelsReady) {
            Logger2.logInfo("TokenCheckerManager", "share init did not complete");
            ShareManager.InstanceHolder.instance.shareInitCallback = listener;
        } else {
            Logger2.logInfo("TokenCheckerManager", "handleToken() is called");
            TokenParseTask task = new TokenParseTask(this);
            ExecutorHolder.executor.submit(task);
        }
    }
}
