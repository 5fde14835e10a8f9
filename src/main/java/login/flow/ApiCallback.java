package login.flow;

import com.bytedance.sdk.account.api.call.AbsApiCall;
import com.bytedance.sdk.account.api.call.BaseApiResponse;

/**
 * Told the answer of an account API call: the parsed response on success, or the response with
 * its error filled in and the error code on failure. It is the call an account job answers
 * through (onResponse picks the branch from the response's success flag).
 */
public abstract class ApiCallback<T> extends AbsApiCall<T> {

    public abstract void onSuccess(T response);

    public abstract void onError(T response, int error);

    @Override
    public void onResponse(T response) {
        BaseApiResponse base = response instanceof BaseApiResponse ? (BaseApiResponse) response : null;
        if (base != null && base.success) {
            onSuccess(response);
        } else {
            onError(response, base != null ? base.error : 0);
        }
    }
}
