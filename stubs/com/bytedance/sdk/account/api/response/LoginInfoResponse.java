// Stand-in for the maker's BDAccount SDK (com.bytedance.sdk.account, not served by any registry):
// the answer to a device login info request: the saved logins by slot (1 to 3).
package com.bytedance.sdk.account.api.response;

import com.bytedance.sdk.account.api.call.BaseApiResponse;

import java.util.Map;

import account.info.LoginInfo;

public class LoginInfoResponse extends BaseApiResponse {
    public Map<Integer, LoginInfo> loginInfoEntityMap;

    public LoginInfoResponse(boolean success, int apiType) {
        super(success, apiType);
    }
}
