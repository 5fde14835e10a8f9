/*
 * Builds and runs one-click login requests. Two factories assemble POST parameter maps for the
 * one_login and one_login_continue endpoints, adding caller entries last so they override built
 * ones. After the call, onSuccess or onError stores a LoginByTicketResponse, and onError also
 * fills cancelInfo. buildResponse reuses that response with the given success flag and error
 * details. processResponse picks the event name from the request URL.
 */
package app.account.call;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.account.api.BDAccountNetApi;
import com.bytedance.sdk.account.api.call.BaseApiResponse;
import com.bytedance.sdk.account.api.callback.LoginByTicketCallback;
import com.bytedance.sdk.account.api.response.LoginByTicketResponse;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import account.api.job.AccountApiJob;
import account.api.job.AccountEventUtils;
import account.api.job.ShareUtilsKt;
import app.account.response.ApiError;
import app.network.util.NetworkUtils;
import app.util.CommonUtils;
import login.flow.request.ApiRequest;
import login.flow.request.ApiState;

import org.json.JSONObject;

public class OneLoginCall extends AccountApiJob
{

    public LoginByTicketResponse response;

    public ApiError cancelInfo = new ApiError();

    public OneLoginCall(Context context, ApiRequest apiRequest, LoginByTicketCallback callback) {
        super(context, apiRequest, callback);
    }

    /**
     * from and token are always set, and auth_opposite only when non-null; provider_app_id is put
     * even when null.
     */
    public static Map<String, String> buildOneLoginParams(String ticket, String from, Integer authOpposite, String providerAppId) {
        Map<String, String> params = CommonUtils.pairMap("from", from, "token", ticket);
        if (null != authOpposite) {
            params.put("auth_opposite", String.valueOf(authOpposite));
        }
        params.put("provider_app_id", providerAppId);
        return params;
    }

    /**
     * params is a raw Map whose keys are cast to String; entries with an empty key or null value
     * are skipped.
     */
    public static OneLoginCall createContinueCall(Context context, String smsCode, int mobileLevel, Map params, LoginByTicketCallback accountParsedCallback) {
        String url = BDAccountNetApi.getUrl("/passport/auth/one_login_continue/");
        Map<String, String> extraParams = new HashMap();
        // The SMS code is passed through NetworkUtils and added under sms_code_key only when it is
        // non-empty.
        if (!TextUtils.isEmpty(smsCode)) {
            extraParams.put("sms_code_key", NetworkUtils.xorObfuscate(smsCode));
        }
        // vcd_auth is sent only for a positive level: mobileLevel 2 gives "2", while 0 omits it.
        if (mobileLevel > 0) {
            extraParams.put("vcd_auth", String.valueOf(mobileLevel));
        }
        // mix_mode is always "1" unless a caller entry with the same key replaces it.
        extraParams.put("mix_mode", "1");
        Map mergedParams = new HashMap();
        for (Map.Entry<String, String> e : extraParams.entrySet()) {
            mergedParams.put(e.getKey(), e.getValue());
        }
        if (params != null && !params.isEmpty()) {
            for (String key : (Set<String>) params.keySet()) {
                if (!(TextUtils.isEmpty(key) || params.get(key) == null)) {
                    mergedParams.put(key, params.get(key));
                }
            }
        }
        ApiRequest request = new ApiRequest(url, "post", mergedParams, null);
        return new OneLoginCall(context, request, accountParsedCallback);
    }

    public static OneLoginCall createOneLoginCall(Context context, String ticket, String from, Integer authOpposite, String providerAppId, Map<String, String> extra, LoginByTicketCallback accountParsedCallback) {
        String url = BDAccountNetApi.getUrl("/passport/auth/one_login/");
        Map<String, String> params = buildOneLoginParams(ticket, from, authOpposite, providerAppId);
        // Copied into a new map so caller extras go on top; an extra with key "from" replaces the
        // built value.
        Map<String, String> newParams = new HashMap();
        for (Map.Entry<String, String> e : params.entrySet()) {
            newParams.put(e.getKey(), e.getValue());
        }
        if (extra != null && !extra.isEmpty()) {
            for (String key : extra.keySet()) {
                if (!(TextUtils.isEmpty(key) || extra.get(key) == null)) {
                    newParams.put(key, extra.get(key));
                }
            }
        }
        ApiRequest request = new ApiRequest(url, "post", newParams, null);
        return new OneLoginCall(context, request, accountParsedCallback);
    }

    @Override
    public BaseApiResponse buildResponse(boolean success, ApiState state) {
        LoginByTicketResponse resp = null;
        if (response != null) {
            resp = response;
            // The given flag overrides the one set in onSuccess or onError.
            resp.success = success;
        } else {
            resp = new LoginByTicketResponse(success, 10014);
        }
        if (!success) {
            resp.error = state.errorCode;
            resp.errorMsg = state.token;

            // Account pending cancellation: pass the cancel details on
            if (cancelInfo.error == 1075) {
                resp.mCancelApplyTime = cancelInfo.cancelApplyTime;
                resp.mCancelAvatarUrl = cancelInfo.cancelAvatarUrl;
                resp.mCancelNickName = cancelInfo.cancelNickName;
                resp.mCancelTime = cancelInfo.cancelTime;
                resp.mCancelToken = cancelInfo.cancelToken;
            }
        }
        return resp;
    }

    @Override
    public void processResponse(BaseApiResponse response) {
        LoginByTicketResponse bindResp = (LoginByTicketResponse) response;
        String eventName = "passport_auth_one_login";

        // The event name follows the endpoint found in mRequestUrl. A null response, an empty URL
        // or any other path keeps passport_auth_one_login.
        if (bindResp != null && !TextUtils.isEmpty(bindResp.mRequestUrl)) {
            if (bindResp.mRequestUrl.contains("/passport/auth/one_login_continue/")) {
                eventName = "passport_auth_one_login_continue";
            } else if (bindResp.mRequestUrl.contains("/passport/auth/one_login_only/")) {
                eventName = "passport_auth_one_login_only";
            } else if (bindResp.mRequestUrl.contains("/passport/auth/one_login/")) {
                eventName = "passport_auth_one_login";
            } else {
                eventName = "passport_auth_one_login";
            }
        }
        ShareUtilsKt.reportApiResponse(eventName, null, null, bindResp, apiCall);
    }

    @Override
    public void onSuccess(JSONObject response, JSONObject data) throws Exception {
        LoginByTicketResponse resp = new LoginByTicketResponse(true, 10014);
        this.response = resp;
        resp.rawData = data;
        // On success, result holds the full body while rawData holds only its data object.
        resp.result = response;
        resp.userInfo = AccountEventUtils.UserResponseHelper.createBindResult(response, data);
        resp.mErrorCaptcha = data.optString("captcha");
    }

    @Override
    public void onError(JSONObject response, JSONObject data) {
        LoginByTicketResponse resp = new LoginByTicketResponse(false, 10014);
        this.response = resp;
        resp.rawData = response;
        // Unlike OneLoginByTicketCall, the error data also becomes result, and sms_code_key from
        // the body is kept.
        resp.result = data;
        resp.mErrorCaptcha = response.optString("captcha");
        resp.mSmsCodeKey = response.optString("sms_code_key");
        AccountEventUtils.fillLoginResponse(cancelInfo, response);
    }

}
