// Stand-in for the maker's BDAccount SDK (com.bytedance.sdk.account, not served by any registry):
// the answer to a generic passport request: its data object and, when it names a user, the user.
package com.bytedance.sdk.account.api.response;

import org.json.JSONObject;

import account.info.UserInfo2;

import com.bytedance.sdk.account.api.call.BaseApiResponse;

public class CommonRequestResponse extends BaseApiResponse {
    public UserInfo2 userInfo;
    public JSONObject data;

    public CommonRequestResponse(boolean success, int apiType) {
        super(success, apiType);
    }
}
