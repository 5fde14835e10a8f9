/*
 * Runnable that, when run, calls the owning AdblockController's callback with a null result, but
 * only for the action "intercept".
 */
package webview.adblock;

public class InterceptTask implements Runnable {
    public final String action;
    public final AdblockController owner;

    public InterceptTask(AdblockController adblockController, String actionType) {
        this.owner = adblockController;
        this.action = actionType;
    }

    @Override
    public void run() {
        // A null or other action, or a missing callback, makes run do nothing.
        if (this.owner.callback != null && this.action != null && this.action.equals("intercept")) {
            this.owner.callback.onResult(null);
        }
    }
}
