/*
 * Model-manager callback whose two methods ignore every finish and update notice.
 */
package app.auth.upload;

import app.spi.ModelManager;

public class NoopCallback implements ModelManager.Callback2 {
    @Override
    public void onFinished(boolean success, Throwable exception) {
    }

    @Override
    public void onUpdated(boolean hasUpdate) {
    }
}
