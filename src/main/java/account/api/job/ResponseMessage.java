package account.api.job;

import com.bytedance.sdk.account.api.call.AbsApiCall;

/**
 * A job's response on its way to the call that asked for it, posted to the account handler.
 */
public class ResponseMessage<R> {
    public final AbsApiCall call;
    public final R response;

    public ResponseMessage(AbsApiCall call, R response) {
        this.call = call;
        this.response = response;
    }
}
