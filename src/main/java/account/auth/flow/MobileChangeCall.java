/*
 * Changes the account's mobile number, using a LoginParams model for both the request and the
 * result. buildParams turns the model into request fields. After the call, onError or onSuccess
 * writes captcha details and error data, or user info and the full reply, into the model.
 * buildResponse wraps the model for processResponse to report.
 */
package account.auth.flow;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.account.api.call.BaseApiResponse;
import com.bytedance.sdk.account.api.call.MobileApiResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import account.api.job.AccountApiJob;
import account.api.job.AccountEventUtils;
import account.api.job.ShareUtilsKt;
import account.mobile.call.LoginParamsCall;
import app.network.util.NetworkUtils;
import login.flow.request.ApiRequest;
import login.flow.request.ApiState;
import passport.api.params.LoginParams;

public class MobileChangeCall extends AccountApiJob {

    public LoginParams model;

    public MobileChangeCall(Context context, ApiRequest apiRequest, LoginParams loginParams, LoginParamsCall callback) {
        super(context, apiRequest, callback);
        this.model = loginParams;
    }

    /**
     * The slot order differs from the bind calls: first is the mobile, second an optional captcha,
     * third the code and fourth an optional ticket.
     */
    public static Map<String, String> buildParams(LoginParams loginParams) {
        Map<String, String> map = new HashMap<>();
        map.put("mobile", NetworkUtils.xorObfuscate(loginParams.first));
        if (!TextUtils.isEmpty(loginParams.second)) {
            map.put("captcha", loginParams.second);
        }
        map.put("code", NetworkUtils.xorObfuscate(loginParams.third));
        map.put("mix_mode", "1");
        // The ticket is added only when fourth has text, so a request without one sends just
        // mobile, code and mix_mode, plus any captcha.
        if (!TextUtils.isEmpty(loginParams.fourth)) {
            map.put("ticket", loginParams.fourth);
        }
        return map;
    }

    @Override
    public void onError(JSONObject json, JSONObject data) {
        AccountEventUtils.parseCaptchaResponse(this.model, json);
        this.model.extra = data;
    }

    @Override
    public void processResponse(BaseApiResponse response) {
        ShareUtilsKt.reportApiResponse("passport_mobile_change", "mobile", null, (MobileApiResponse) response, apiCall);
    }

    @Override
    public void onSuccess(JSONObject json, JSONObject data) throws Exception {
        // change result
        this.model.userInfo = AccountEventUtils.UserResponseHelper.createBindResult(json, data);

        this.model.extra = json;
    }

    @Override
    public BaseApiResponse buildResponse(boolean success, ApiState state) {
        return new MobileApiResponse<LoginParams>(success, 1011, this.model);
    }
}
