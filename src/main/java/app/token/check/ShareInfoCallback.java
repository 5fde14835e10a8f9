/*
 * Handles a failed share-info request. It notifies the caller's callback first, then reports the
 * failed info request and an event with base share params.
 */
package app.token.check;

import account.api.job.ShareUtilsKt;
import app.share.fetch.ShareInfoFetchTask;
import app.share.util2.ShareEventReporter;
import org.json.JSONObject;

public class ShareInfoCallback implements ShareInfoFetchTask.ShareInfoFetchCallback {
    public void onFailure(final int status, final String errorMsg) {
        // The wrapped callback may be null; the failure is then only reported.
        if (this.callback != null) {
            this.callback.onFailed();
        }

        ShareUtilsKt.reportInfoRequest(false, errorMsg);
        JSONObject params = new JSONObject();
        ShareUtilsKt.addShareBaseParams(params);
        ShareEventReporter.report("ug_sdk_share_info_interface_request", 1, null, params, null, null);
    }

    public final j.g.x0.a.b.a.listener.ShareInfoCallback callback;

    public ShareInfoCallback(final ShareManager outer, final j.g.x0.a.b.a.listener.ShareInfoCallback callback) {
        this.callback = callback;
    }
}
