/*
 * Uploads the stored params, with the extra map as files, to the save-cert-video path and passes
 * the response to the callback.
 */
package app.auth.upload;

import app.listener3.ResultListener2;
import app.thread2.ExecutorTask;
import app.verify.result.ApiResponse;
import app.verify.result.AuthHttpClient;

import java.util.HashMap;
import java.util.Map;

public class SaveCertVideoTask extends ExecutorTask {
    public final Map params;
    public final Map extra;
    public final ResultListener2 callback;

    public SaveCertVideoTask(AuthRequester requester, Map params, Map extra, ResultListener2 callback) {
        this.params = params;
        this.extra = extra;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Copying params keeps the caller's map unchanged, and null becomes an empty map.
        Map map = this.params != null ? new HashMap<>(this.params) : new HashMap<>();
        ApiResponse resp = AuthHttpClient.uploadFiles("/ucenter_auth/save_cert_video", map, this.extra);
        // The callback runs on the task's own thread, not through a handler.
        this.callback.onResult(resp);
    }
}
