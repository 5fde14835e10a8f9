// Stand-in for the maker's passport account SDK (com.bytedance.sdk.account, not served by any
// registry): the calls that sign in or bind with a token or code a third-party platform granted.
package com.bytedance.sdk.account.api;

import com.bytedance.sdk.account.api.call.UserApiResponse;

import com.bytedance.sdk.account.api.call.AbsApiCall;
import com.bytedance.sdk.account.api.call.BaseApiResponse;

import java.util.Map;

import login.flow.ApiCallback;

public interface IBDAccountPlatformAPI {

    void ssoWithAccessTokenLogin(String platformAppId, String platform, String accessToken, long expiresIn,
                                 Map<String, String> extra, ApiCallback<? super UserApiResponse> callback);

    void ssoWithAccessTokenLogin(String platformAppId, String platform, String accessToken, String openId,
                                 long expiresIn, Map<String, String> extra, ApiCallback<? super UserApiResponse> callback);

    void ssoWithAccessTokenBind(String platformAppId, String platform, String accessToken, long expiresIn,
                                Map<String, String> extra, ApiCallback<? super UserApiResponse> callback);

    void ssoWithAccessTokenBind(String platformAppId, String platform, String accessToken, String openId,
                                long expiresIn, Map<String, String> extra, ApiCallback<? super UserApiResponse> callback);

    void ssoWithAuthCodeLogin(String platformAppId, String platform, String authCode, long expiresIn,
                              Map<String, String> extra, ApiCallback<? super UserApiResponse> callback);

    void ssoWithAuthCodeBind(String platformAppId, String platform, String authCode, long expiresIn,
                             Map<String, String> extra, ApiCallback<? super UserApiResponse> callback);

    void ssoWithAuthCodeBindMobileLogin(String platformAppId, String platform, String authCode, String profileKey,
                                        boolean bindMobile, boolean skipCheck, Map<String, String> extra,
                                        ApiCallback<? super UserApiResponse> callback);

    void bindWithMobile(String platformAppId, String platform, String authCode, String accessToken,
                        String openId, String mobile, String code, long expiresIn, String profileKey,
                        String ticket, Map<String, String> extra, ApiCallback<? super UserApiResponse> callback);

    /**
     * Unbinds the third-party platform (e.g. "aweme_v2") from the signed-in account.
     */
    void unbindPlaform(String platform, AbsApiCall<BaseApiResponse> call);
}
