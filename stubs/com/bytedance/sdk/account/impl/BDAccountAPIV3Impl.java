// Stand-in for the maker's passport account SDK (com.bytedance.sdk.account, not served by any
// registry): the SDK's account API object. Sending a verify code and logging in by it go to the
// passport paths (a verify code, binding and changing a mobile through the app's own account
// calls, the rest through the app's HTTP layer); a login keeps the session the passport answers in the app's account store. One-key
// carrier login sends the carrier's token to the passport's one-key login the same way.
package com.bytedance.sdk.account.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.account.api.IBDAccountAPIV3;
import com.bytedance.sdk.account.api.call.AbsApiCall;
import com.bytedance.sdk.account.api.call.BaseApiResponse;
import com.bytedance.sdk.account.api.call.MobileApiResponse;
import com.bytedance.sdk.account.api.call.ValidateCodeResponse;
import com.bytedance.sdk.account.api.callback.LoginByTicketCallback;
import com.bytedance.sdk.account.api.callback.SafeVerifyCallback;
import com.bytedance.sdk.account.api.response.SafeVerifyResponse;
import com.bytedance.sdk.account.api.response.LoginByTicketResponse;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import account.api.job.AccountSdkProvider;
import account.auth.flow.MobileBindCall;
import account.auth.flow.MobileChangeCall;
import account.mobile.call.BindParamsCall;
import account.auth.flow.MobileSendCodeCall;
import account.mobile.call.LoginParamsCall;
import account.mobile.call.RequestParamsCall;
import account.info.UserInfo2;
import com.ss.android.account.BDAccountUserEntity;
import app.callback.Callback2;
import app.download.check.ApiParams;
import app.network.request.GetRequest;
import app.network.util.NetworkUtils;
import com.bytedance.sdk.account.api.BDAccountNetApi;

import login.flow.ApiCallback;
import login.flow.MobileAccountApi;
import login.flow.request.ApiRequest;
import passport.api.params.BindParams;
import passport.api.params.DateParams;
import passport.api.params.LoginParams;
import passport.api.params.RequestParams;

public final class BDAccountAPIV3Impl implements IBDAccountAPIV3 {

    private static volatile BDAccountAPIV3Impl instance;

    /** The SDK's code for a request that could not reach the server. */
    public static final int ERROR_NETWORK = -1001;

    /** How long a session that the passport hands out lasts: thirty days. */
    private static final long SESSION_MILLIS = 30L * 24 * 3600 * 1000;

    private final Context context;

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

    @Override
    public void quickLogin(String mobile, String code, String captcha,
                           ApiCallback<MobileApiResponse<DateParams>> callback) {
        DateParams params = new DateParams(null, mobile, null, captcha);
        ApiParams query = new ApiParams("mobile", mobile).add("code", code);
        passport(BDAccountNetApi.getUrl("/passport/mobile/sms_login/"), query,
                new MobileApiResponse<>(false, 1006, params), callback, data -> params.userInfo = session(context, data));
    }

    /**
     * The session a passport login answered, kept in the app's account store: ids, names, the
     * session key and the bound platforms.
     */
    static UserInfo2 session(Context context, JSONObject data) {
        UserInfo2 user = new UserInfo2();
        user.setUserId(data.optLong("user_id"));
        user.uid = String.valueOf(user.getUserId());
        user.secUserId = data.optString("sec_user_id");
        user.screenName = data.optString("screen_name");
        user.avatarUrl = data.optString("avatar_url");
        user.mobile = data.optString("mobile");
        user.token = data.optString("session_key");
        user.loggedIn = true;
        user.setExpireTime(System.currentTimeMillis() + SESSION_MILLIS);
        JSONArray connects = data.optJSONArray("connects");
        for (int i = 0; connects != null && i < connects.length(); i++) {
            JSONObject connect = connects.optJSONObject(i);
            user.OooO0OO.put(connect.optString("platform"), connect.optString("platform_uid"));
        }
        AccountSdkProvider.getInstance(context).saveUserInfo(user);
        return user;
    }

    /** The user an answer without a new session names (account info, bind): the device keeps its session. */
    static UserInfo2 sameSession(Context context, JSONObject data) {
        try {
            return session(context, data.put("session_key", AccountSdkProvider.getInstance(context).getSessionKey()));
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void sendCode2(String mobile, int type, ApiCallback<MobileApiResponse<RequestParams>> callback) {
        MobileSendCodeCall.createSendCode(context, mobile, null, type, 0, -1, codeCall(callback)).start();
    }

    /** The send-code type of binding a mobile to the signed-in account. */
    private static final int TYPE_BIND = 8;

    @Override
    public void sendCodeForBind(String mobile, ApiCallback<MobileApiResponse<RequestParams>> callback) {
        sendCode2(mobile, TYPE_BIND, callback);
    }

    @Override
    public void sendCode2(String mobile, int type, int flag, String ticket, int flag2, int flag3,
                          ApiCallback<MobileApiResponse<RequestParams>> callback) {
        MobileSendCodeCall.createSendCodeWithTicket(context, mobile, null, type, flag, ticket, flag2, flag3,
                codeCall(callback)).start();
    }

    /** The callback as the send-code call takes it. */
    private static RequestParamsCall codeCall(ApiCallback<MobileApiResponse<RequestParams>> callback) {
        if (callback instanceof RequestParamsCall) return (RequestParamsCall) callback;
        return new RequestParamsCall() {
            @Override
            public void onSuccess(MobileApiResponse<RequestParams> response) {
                callback.onSuccess(response);
            }

            @Override
            public void onError(MobileApiResponse<RequestParams> response, int error) {
                callback.onError(response, error);
            }
        };
    }

    @Override
    public void bindMobileNoPassword(String mobile, String code, String captcha, int flag,
                                     ApiCallback<MobileApiResponse<BindParams>> callback) {
        BindParams params = new BindParams(mobile, captcha, code, null, flag);
        Map<String, String> query = new java.util.HashMap<>();
        query.put("mobile", NetworkUtils.xorObfuscate(mobile));
        query.put("code", NetworkUtils.xorObfuscate(code));
        if (captcha != null && !captcha.isEmpty()) query.put("captcha", captcha);
        query.put("unbind_exist", NetworkUtils.xorObfuscate(String.valueOf(flag)));
        query.put("mix_mode", "1");
        ApiRequest request = new ApiRequest(MobileAccountApi.bindUrl(), "post", query, null);
        new MobileBindCall(context, request, params, new BindParamsCall() {
            @Override
            public void onSuccess(MobileApiResponse<BindParams> response) {
                updateMobile(context, params.extra.optJSONObject("data"));
                callback.onSuccess(response);
            }

            @Override
            public void onError(MobileApiResponse<BindParams> response, int error) {
                callback.onError(response, error);
            }
        }).start();
    }

    @Override
    public void requestValidateSMSCode(String code, int type, boolean needTicket, ApiCallback<ValidateCodeResponse> callback) {
        ValidateCodeResponse response = new ValidateCodeResponse(false, 1031);
        ApiParams query = new ApiParams("code", code).add("type", type);
        passport(BDAccountNetApi.getUrl("/passport/mobile/validate_code/v1/"), query, response, callback,
                data -> response.setTicket(data.optString("ticket")));
    }

    @Override
    public void safeVerify(String captcha, String extra, String scene, String mobile, SafeVerifyCallback callback) {
        SafeVerifyResponse response = new SafeVerifyResponse(false, 1032);
        ApiParams query = new ApiParams("scene", scene).add("mobile", mobile);
        passport(BDAccountNetApi.getUrl("/passport/safe/verify/"), query, response, callback, data -> {
            response.safe = data.optBoolean("safe");
            response.ticket = data.optString("ticket", null);
        });
    }

    @Override
    public void changeMobileNum(String mobile, String code, String captcha, String ticket, Map<String, String> extra,
                                ApiCallback<MobileApiResponse<LoginParams>> callback) {
        LoginParams params = new LoginParams(mobile, captcha, code, ticket, extra);
        Map<String, String> query = MobileChangeCall.buildParams(params);
        if (extra != null) query.putAll(extra);
        ApiRequest request = new ApiRequest(MobileAccountApi.changeUrl(), "post", query, null);
        new MobileChangeCall(context, request, params, new LoginParamsCall() {
            @Override
            public void onSuccess(MobileApiResponse<LoginParams> response) {
                updateMobile(context, params.extra.optJSONObject("data"));
                callback.onSuccess(response);
            }

            @Override
            public void onError(MobileApiResponse<LoginParams> response, int error) {
                callback.onError(response, error);
            }
        }).start();
    }

    /**
     * The mobile the passport now holds for the account, kept in the app's account store.
     */
    static void updateMobile(Context context, JSONObject data) {
        BDAccountUserEntity user = AccountSdkProvider.getInstance(context).getUserInfo();
        user.mobile = data.optString("mobile");
        AccountSdkProvider.getInstance(context).saveUserInfo(user);
    }

    /** What a successful passport answer's data does to the call's parameter object. */
    interface OnData {
        void apply(JSONObject data);
    }

    /**
     * Sends a passport call and answers the callback on the main thread: response with success
     * and the data applied, or the passport's error code and description (-1001 when the server
     * could not be reached).
     */
    static <R extends BaseApiResponse> void passport(String url, ApiParams query, R response,
                                                     AbsApiCall<? super R> callback, OnData onData) {
        GetRequest request = new GetRequest();
        request.setUrl(url);
        request.setParamsMap(query.getParams());
        request.setConverter(answer -> new JSONObject(String.valueOf(answer.body)));
        request.execute(new Callback2<JSONObject>() {
            @Override
            public void onSuccess(JSONObject body) {
                JSONObject data = body.optJSONObject("data");
                response.success = "success".equals(body.optString("message")) && data != null;
                response.result = body;
                if (response.success) {
                    onData.apply(data);
                } else {
                    response.error = data == null ? ERROR_NETWORK : data.optInt("error_code");
                    response.mDetailErrorCode = response.error;
                    response.errorMsg = data == null ? "" : data.optString("description");
                }
                if (callback != null) callback.onResponse(response);
            }

            @Override
            public void onError(int code, String msg, Throwable throwable) {
                response.error = ERROR_NETWORK;
                response.mDetailErrorCode = ERROR_NETWORK;
                response.errorMsg = "account server unreachable";
                if (callback != null) new Handler(Looper.getMainLooper()).post(() -> callback.onResponse(response));
            }
        });
    }

    /**
     * Logs in with the token the carrier issued for this SIM's number.
     */
    @Override
    public void quickAuthlogin(String accessToken, String netType, String carrierAppId, Map<String, String> extra,
                               LoginByTicketCallback callback) {
        LoginByTicketResponse response = new LoginByTicketResponse(false, 1043);
        ApiParams query = new ApiParams("access_token", accessToken).add("net_type", netType)
                .add("carrier_app_id", carrierAppId);
        passport(BDAccountNetApi.getUrl("/passport/auth/one_login/"), query, response, callback,
                data -> response.userInfo = session(context, data));
    }
}
