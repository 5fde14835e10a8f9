// Stand-in for the maker's BDAccount SDK (com.bytedance.sdk.account, not served by any registry):
// the answer to continuing a device one-login: the signed-in user.
package com.bytedance.sdk.account.api.response;

import account.info.UserInfo2;

import com.bytedance.sdk.account.api.call.BaseApiResponse;

public class DeviceOneLoginContinueResponse extends BaseApiResponse {
    public UserInfo2 userInfo;

    public DeviceOneLoginContinueResponse(boolean success, int apiType) {
        super(success, apiType);
    }
}
