// Stand-in for the maker's passport account SDK (com.bytedance.sdk.account, not served by any
// registry): the SDK's account API object. It reaches no account server, so every call answers
// as an unreachable server would: the callback's onError with a failed response, error -1001
// ("network error"), on the main thread.
package com.bytedance.sdk.account.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.account.api.IBDAccountAPIV3;
import com.bytedance.sdk.account.api.call.MobileApiResponse;
import com.bytedance.sdk.account.api.callback.LoginByTicketCallback;
import com.bytedance.sdk.account.api.response.LoginByTicketResponse;

import java.util.Map;

import login.flow.ApiCallback;
import passport.api.params.DateParams;
import passport.api.params.RequestParams;

public final class BDAccountAPIV3Impl implements IBDAccountAPIV3 {

    private static volatile BDAccountAPIV3Impl instance;

    /** The SDK's code for a request that could not reach the server. */
    public static final int ERROR_NETWORK = -1001;

    private final Context context;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BDAccountAPIV3Impl(Context context) {
        this.context = context;
    }

    /**
     * One shared instance per process, bound to the application context.
     */
    public static IBDAccountAPIV3 instance(Context context) {
        if (instance == null) {
            synchronized (BDAccountAPIV3Impl.class) {
                if (instance == null) {
                    instance = new BDAccountAPIV3Impl(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private <P> void unreachable(int apiType, P params, ApiCallback<MobileApiResponse<P>> callback) {
        if (callback == null) {
            return;
        }
        final MobileApiResponse<P> response = new MobileApiResponse<>(false, apiType, params);
        response.error = ERROR_NETWORK;
        response.mDetailErrorCode = ERROR_NETWORK;
        response.errorMsg = "account server unreachable";
        mainHandler.post(() -> callback.onError(response, ERROR_NETWORK));
    }

    @Override
    public void quickLogin(String mobile, String code, String captcha,
                           ApiCallback<MobileApiResponse<DateParams>> callback) {
        unreachable(1006, new DateParams(null, mobile, null, captcha), callback);
    }

    @Override
    public void sendCode2(String mobile, int type, ApiCallback<MobileApiResponse<RequestParams>> callback) {
        unreachable(1002, new RequestParams(mobile, null, type, 0, 0), callback);
    }

    @Override
    public void quickAuthlogin(String accessToken, String netType, String carrierAppId, Map<String, String> extra,
                               LoginByTicketCallback callback) {
        if (callback == null) {
            return;
        }
        final LoginByTicketResponse response = new LoginByTicketResponse(false, 1043);
        response.error = ERROR_NETWORK;
        response.mDetailErrorCode = ERROR_NETWORK;
        response.errorMsg = "account server unreachable";
        mainHandler.post(() -> callback.onError(response, ERROR_NETWORK));
    }
}
