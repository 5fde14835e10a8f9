/*
 * Chains a request to the face-compare path after a prior one, or passes the prior failure
 * straight to the stored callback.
 */
package app.auth.upload;

import app.listener3.ResultListener2;
import app.verify.result.ApiResponse;

import java.util.Map;

public class FaceCompareRetryCallback implements ResultListener2 {
    public final AuthRequester requester;
    public final ResultListener2 callback;
    public final Map params;

    public FaceCompareRetryCallback(AuthRequester requester, ResultListener2 callback, Map params) {
        this.requester = requester;
        this.callback = callback;
        this.params = params;
    }

    @Override
    public void onResult(ApiResponse response) {
        if (response.success) {
            // The stored callback gets this request's result instead of the success that led here.
            this.requester.request(this.callback, "/ucenter_auth/face_compare", this.params);
            return;
        }
        this.callback.onResult(response);
    }
}
