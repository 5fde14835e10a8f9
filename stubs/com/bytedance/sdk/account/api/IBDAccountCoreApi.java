// Stand-in for the maker's BDAccount SDK (com.bytedance.sdk.account, not served by any registry):
// the core account calls (logout of the signed-in session).
package com.bytedance.sdk.account.api;

import com.bytedance.sdk.account.api.call.AbsApiCall;
import com.bytedance.sdk.account.api.call.LogoutApiResponse;
import com.bytedance.sdk.account.api.call.UserApiResponse;

import java.util.Map;

public interface IBDAccountCoreApi {

    /**
     * Logs the session out on the server; scene names why ("user_logout", "sdk_expired_logout").
     */
    void logout(String scene, Map<String, String> extra, AbsApiCall<LogoutApiResponse> call);

    /**
     * Fetches the signed-in user's current info from the server; scene names why ("normal").
     */
    void getUserInfo(String scene, AbsApiCall<UserApiResponse> call);
}
