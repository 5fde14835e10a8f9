/*
 * Continues a flow by calling requester.requestTicket with the stored callback, params and flag
 * once any prior result arrives.
 */
package app.auth.upload;

import app.listener3.ResultListener2;
import app.verify.result.ApiResponse;

import java.util.Map;

public class ForwardingCallback implements ResultListener2 {
    public final AuthRequester requester;
    public final ResultListener2 callback;
    public final Map params;
    public final boolean flag;

    public ForwardingCallback(AuthRequester requester, ResultListener2 callback, Map params, boolean flag) {
        this.requester = requester;
        this.callback = callback;
        this.params = params;
        this.flag = flag;
    }

    @Override
    public void onResult(ApiResponse response) {
        // The response is ignored, so the ticket request runs whether the prior step succeeded or
        // failed.
        this.requester.requestTicket(this.callback, this.params, this.flag);
    }
}
