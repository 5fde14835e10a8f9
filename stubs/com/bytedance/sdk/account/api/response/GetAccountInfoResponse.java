// Stand-in for the maker's BDAccount SDK (com.bytedance.sdk.account, not served by any registry):
// the answer to an account info request, with the account's info when there is one.
package com.bytedance.sdk.account.api.response;

import com.bytedance.sdk.account.api.call.BaseApiResponse;

import account.info.UserInfo2;

public class GetAccountInfoResponse extends BaseApiResponse {
    public UserInfo2 userInfo;
    public String errorName;

    public GetAccountInfoResponse(boolean success, int apiType) {
        super(success, apiType);
    }
}
