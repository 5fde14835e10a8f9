// Stand-in for the maker's BDAccount SDK (com.bytedance.sdk.account, not served by any registry):
// the callback of an account API call: a successful response goes to onSuccess, any other to
// onError with its error code.
package com.bytedance.sdk.account.api.callback;

import com.bytedance.sdk.account.api.call.AbsApiCall;
import com.bytedance.sdk.account.api.call.BaseApiResponse;

public abstract class BaseAccountCallback extends AbsApiCall<BaseApiResponse> {

    public abstract void onSuccess(BaseApiResponse response);

    public abstract void onError(BaseApiResponse response, int error);

    @Override
    public void onResponse(BaseApiResponse response) {
        if (response != null && response.success) {
            onSuccess(response);
        } else {
            onError(response, response != null ? response.error : 0);
        }
    }
}
