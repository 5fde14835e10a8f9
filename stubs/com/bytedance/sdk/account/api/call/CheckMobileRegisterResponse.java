// Stand-in for the maker's BDAccount SDK (com.bytedance.sdk.account, not served by any registry):
// the answer to whether a mobile number has an account.
package com.bytedance.sdk.account.api.call;


public class CheckMobileRegisterResponse extends BaseApiResponse {
    public boolean isRegistered;

    public CheckMobileRegisterResponse(boolean success, int apiType) {
        super(success, apiType);
    }
}
