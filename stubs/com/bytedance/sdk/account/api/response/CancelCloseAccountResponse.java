// Stand-in for the maker's BDAccount SDK (com.bytedance.sdk.account, not served by any registry):
// the answer to a login with an account being logged off (cancel its deletion): the signed-in user.
package com.bytedance.sdk.account.api.response;

import account.info.UserInfo2;

import com.bytedance.sdk.account.api.call.BaseApiResponse;

public class CancelCloseAccountResponse extends BaseApiResponse {
    public UserInfo2 userInfo;

    public CancelCloseAccountResponse(boolean success, int apiType) {
        super(success, apiType);
    }
}
