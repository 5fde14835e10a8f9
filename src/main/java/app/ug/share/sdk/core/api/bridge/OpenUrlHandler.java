package app.ug.share.sdk.core.api.bridge;

import android.app.Activity;

/**
 * Opens the page a recognized share token points at (its open url or the sharer's page), as the
 * host app routes urls. Set on ShareController.openUrlHandler.
 */
public interface OpenUrlHandler {
    void openUrl(Activity activity, String url);
}
