/*
 * Handles a failed share-init request. It logs the status and error, reports the failed initial
 * request, emits an event with base share params, and clears the manager's stored init callback.
 */
package app.token.check;

import account.api.job.ShareUtilsKt;
import app.listener2.MarkerInterface;
import app.share.fetch.ShareInitFetchTask;
import app.share.util2.Logger2;
import app.share.util2.ShareEventReporter;
import org.json.JSONObject;

public class InitCallback implements ShareInitFetchTask.Callback {
    public void onFailure(final int status, final String errorMsg) {
        Logger2.logInfo("ShareSdkManager", "share init interface failed, status: " + status + ", errorMsg: " + errorMsg);
        ShareUtilsKt.reportInitialRequest(false, errorMsg);
        final JSONObject params = new JSONObject();
        ShareUtilsKt.addShareBaseParams(params);
        ShareEventReporter.report("ug_sdk_share_initial_interface_request", 1, null, params, null, null);
        // Clearing the field after a failure means no init callback stays attached to the manager.
        MarkerInterface initCallback = this.manager.shareInitCallback;
        if (initCallback != null) {
            DownloadCallback downloadCallback = (DownloadCallback) initCallback;
            this.manager.shareInitCallback = null;
        }

    }

    public InitCallback(final ShareManager manager) {
        this.manager = manager;
    }

    public final ShareManager manager;
}
