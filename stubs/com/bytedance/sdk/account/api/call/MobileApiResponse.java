// Stand-in for the maker's BDAccount SDK (com.bytedance.sdk.account, not served by any registry):
// the result of a mobile account call (send code, login by code, bind...), carrying the call's
// parameter object (mobileObj) as the server filled it in; a refusal takes the code and description
// the account call left on it.
package com.bytedance.sdk.account.api.call;

public class MobileApiResponse<T> extends BaseApiResponse {
    public T mobileObj;

    public MobileApiResponse(boolean success, int apiType, T mobileObj) {
        super(success, apiType);
        this.mobileObj = mobileObj;
        if (!success && mobileObj instanceof passport.api.params.BaseParams) {
            error = ((passport.api.params.BaseParams) mobileObj).code;
            errorMsg = ((passport.api.params.BaseParams) mobileObj).errorMsg;
        }
    }
}
