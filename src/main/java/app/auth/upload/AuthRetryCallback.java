/*
 * Chains a verify request after a prior one: success triggers requester.requestVerify with the
 * stored callback and params, and failure goes straight to that callback.
 */
package app.auth.upload;

import app.listener3.ResultListener2;
import app.verify.result.ApiResponse;

import java.util.Map;

public class AuthRetryCallback implements ResultListener2 {
    public final AuthRequester requester;
    public final ResultListener2 callback;
    public final Map params;

    public AuthRetryCallback(AuthRequester requester, ResultListener2 callback, Map params) {
        this.requester = requester;
        this.callback = callback;
        this.params = params;
    }

    @Override
    public void onResult(ApiResponse response) {
        // On success this response is dropped, and the callback only sees the verify result.
        if (response.success) {
            this.requester.requestVerify(this.callback, this.params);
            return;
        }
        this.callback.onResult(response);
    }
}
