// Stand-in for the maker's passport account SDK (com.bytedance.sdk.account, not served by any
// registry): the platform sign-in API. A login with the auth code a platform granted goes to the
// passport's auth login through the app's HTTP layer and keeps the session it answers; binding
// that code to the signed-in user and unbinding a platform go to the passport's auth bind and
// unbind (a bind keeps the user it answers); the other
// calls answer as an unreachable server would: the callback's onError with a failed response,
// error -1001 ("network error").
package com.bytedance.sdk.account.impl;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.account.api.IBDAccountPlatformAPI;
import com.bytedance.sdk.account.api.call.AbsApiCall;
import com.bytedance.sdk.account.api.call.BaseApiResponse;
import com.bytedance.sdk.account.api.call.UserApiResponse;

import java.util.Map;

import app.download.check.ApiParams;
import app.hybrid.monitor.util.CommonUtils;
import com.bytedance.sdk.account.api.BDAccountNetApi;
import login.flow.AuthApi;

import login.flow.ApiCallback;

public final class BDAccountPlatformImpl implements IBDAccountPlatformAPI {

    /** The SDK's code for a request that could not reach the server. */
    public static final int ERROR_NETWORK = -1001;

    private static volatile BDAccountPlatformImpl instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BDAccountPlatformImpl() {
    }

    public static BDAccountPlatformImpl instance() {
        if (instance == null) {
            synchronized (BDAccountPlatformImpl.class) {
                if (instance == null) {
                    instance = new BDAccountPlatformImpl();
                }
            }
        }
        return instance;
    }

    private void unreachable(int apiType, ApiCallback<? super UserApiResponse> callback) {
        if (callback == null) {
            return;
        }
        final UserApiResponse response = new UserApiResponse(false, apiType);
        response.error = ERROR_NETWORK;
        response.mDetailErrorCode = ERROR_NETWORK;
        response.errorMsg = "account server unreachable";
        mainHandler.post(() -> callback.onError(response, ERROR_NETWORK));
    }

    @Override
    public void ssoWithAccessTokenLogin(String platformAppId, String platform, String accessToken, long expiresIn,
                                        Map<String, String> extra, ApiCallback<? super UserApiResponse> callback) {
        unreachable(10047, callback);
    }

    @Override
    public void ssoWithAccessTokenLogin(String platformAppId, String platform, String accessToken, String openId,
                                        long expiresIn, Map<String, String> extra, ApiCallback<? super UserApiResponse> callback) {
        unreachable(10047, callback);
    }

    @Override
    public void ssoWithAccessTokenBind(String platformAppId, String platform, String accessToken, long expiresIn,
                                       Map<String, String> extra, ApiCallback<? super UserApiResponse> callback) {
        unreachable(10048, callback);
    }

    @Override
    public void ssoWithAccessTokenBind(String platformAppId, String platform, String accessToken, String openId,
                                       long expiresIn, Map<String, String> extra, ApiCallback<? super UserApiResponse> callback) {
        unreachable(10048, callback);
    }

    @Override
    public void ssoWithAuthCodeLogin(String platformAppId, String platform, String authCode, long expiresIn,
                                     Map<String, String> extra, ApiCallback<? super UserApiResponse> callback) {
        UserApiResponse response = new UserApiResponse(false, 10047);
        ApiParams query = new ApiParams("platform_app_id", platformAppId).add("platform", platform).add("code", authCode);
        BDAccountAPIV3Impl.passport(AuthApi.authLoginUrl(), query, response, callback,
                data -> response.userInfo = BDAccountAPIV3Impl.session(CommonUtils.getAppContext(), data));
    }

    @Override
    public void ssoWithAuthCodeBind(String platformAppId, String platform, String authCode, long expiresIn,
                                    Map<String, String> extra, ApiCallback<? super UserApiResponse> callback) {
        UserApiResponse response = new UserApiResponse(false, 10048);
        ApiParams query = new ApiParams("platform_app_id", platformAppId).add("platform", platform).add("code", authCode);
        BDAccountAPIV3Impl.passport(AuthApi.authBindUrl(), query, response, callback,
                data -> response.userInfo = BDAccountAPIV3Impl.sameSession(CommonUtils.getAppContext(), data));
    }

    @Override
    public void ssoWithAuthCodeBindMobileLogin(String platformAppId, String platform, String authCode, String profileKey,
                                               boolean bindMobile, boolean skipCheck, Map<String, String> extra,
                                               ApiCallback<? super UserApiResponse> callback) {
        ssoWithAuthCodeLogin(platformAppId, platform, authCode, 0, extra, callback);
    }

    @Override
    public void bindWithMobile(String platformAppId, String platform, String authCode, String accessToken,
                               String openId, String mobile, String code, long expiresIn, String profileKey,
                               String ticket, Map<String, String> extra, ApiCallback<? super UserApiResponse> callback) {
        unreachable(10048, callback);
    }

    @Override
    public void unbindPlaform(String platform, AbsApiCall<BaseApiResponse> call) {
        BDAccountAPIV3Impl.passport(BDAccountNetApi.getUrl("/passport/auth/unbind/"), new ApiParams("platform", platform),
                new BaseApiResponse(false, 10049), call, data -> { });
    }
}
