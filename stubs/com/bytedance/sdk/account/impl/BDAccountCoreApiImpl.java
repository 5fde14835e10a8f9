// Stand-in for the maker's BDAccount SDK (com.bytedance.sdk.account, not served by any registry):
// the core account API. Logout ends the session at the passport through the app's HTTP layer and
// forgets it in the app's account store; the user info is asked of the passport and kept; the other calls answer as an unreachable server would: a
// failed response with error -1001 ("network error") on the main thread.
package com.bytedance.sdk.account.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.account.api.IBDAccountCoreApi;
import com.bytedance.sdk.account.api.call.AbsApiCall;
import com.bytedance.sdk.account.api.call.LogoutApiResponse;
import com.bytedance.sdk.account.api.call.UserApiResponse;
import com.bytedance.sdk.account.api.callback.GetAccountInfoCallback;
import com.bytedance.sdk.account.api.response.GetAccountInfoResponse;

import java.util.Map;

import account.api.job.AccountSdkProvider;
import app.download.check.ApiParams;
import app.hybrid.monitor.util.CommonUtils;
import com.bytedance.sdk.account.api.BDAccountNetApi;

public final class BDAccountCoreApiImpl implements IBDAccountCoreApi {

    public static final int ERROR_NETWORK = -1001;
    /** The SDK's api type of a logout call. */
    private static final int API_TYPE_LOGOUT = 10003;
    /** The SDK's api type of a user-info call. */
    private static final int API_TYPE_USER_INFO = 10001;
    /** The SDK's api type of an account-info call. */
    private static final int API_TYPE_ACCOUNT_INFO = 10002;

    private static volatile BDAccountCoreApiImpl instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BDAccountCoreApiImpl() {
    }

    public static BDAccountCoreApiImpl instance() {
        if (instance == null) {
            synchronized (BDAccountCoreApiImpl.class) {
                if (instance == null) {
                    instance = new BDAccountCoreApiImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public void logout(String scene, Map<String, String> extra, AbsApiCall<LogoutApiResponse> call) {
        Context context = CommonUtils.getAppContext();
        BDAccountAPIV3Impl.passport(BDAccountNetApi.getUrl("/passport/user/logout/"), new ApiParams("scene", scene),
                new LogoutApiResponse(false, API_TYPE_LOGOUT), call,
                data -> AccountSdkProvider.getInstance(context).invalidateSession(false));
    }

    @Override
    public void getUserInfo(String scene, AbsApiCall<UserApiResponse> call) {
        Context context = CommonUtils.getAppContext();
        UserApiResponse response = new UserApiResponse(false, API_TYPE_USER_INFO);
        BDAccountAPIV3Impl.passport(BDAccountNetApi.getUrl("/passport/account/info/"), new ApiParams("scene", scene),
                response, call, data -> response.userInfo = BDAccountAPIV3Impl.sameSession(context, data));
    }

    /**
     * Asks for the account info of this device's session (scene names why).
     */
    public void getNewAccountInfo(String scene, GetAccountInfoCallback call) {
        if (call == null) {
            return;
        }
        final GetAccountInfoResponse response = new GetAccountInfoResponse(false, API_TYPE_ACCOUNT_INFO);
        response.error = ERROR_NETWORK;
        response.mDetailErrorCode = ERROR_NETWORK;
        response.errorMsg = "account server unreachable";
        mainHandler.post(() -> call.onResponse(response));
    }
}
