/*
 * Binds a mobile number together with a password, building the request parameters from a
 * BindParams model and storing the server reply back into it. The static buildParams prepares the
 * request. onError keeps captcha details and error data, and onSuccess keeps the user info and
 * full reply. buildResponse wraps the same model for reporting.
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
import account.mobile.call.BindParamsCall;
import app.network.util.NetworkUtils;
import login.flow.request.ApiRequest;
import login.flow.request.ApiState;
import passport.api.params.BindParams;

public class MobileBindPasswordCall extends AccountApiJob {

    //model
    public BindParams model;

    public MobileBindPasswordCall(Context context, ApiRequest apiRequest, BindParams bindParams, BindParamsCall call) {

        super(context, apiRequest, call);

        this.model = bindParams;

    }

    /**
     * Mobile, code, password and the mode value all pass through the NetworkUtils helper. The
     * captcha and the two tickets are sent unchanged, and only when non-empty.
     */
    public static Map<String, String> buildParams(BindParams bindParams) {
        Map<String, String> map = new HashMap<>();

        if (!TextUtils.isEmpty(bindParams.second)) {
            map.put("captcha", bindParams.second);
        }

        map.put("code", NetworkUtils.xorObfuscate(bindParams.third));
        map.put("mobile", NetworkUtils.xorObfuscate(bindParams.first));
        map.put("password", NetworkUtils.xorObfuscate(bindParams.fourth));
        // mode is converted with String.valueOf before encoding, so the server receives its text
        // form under unbind_exist.
        map.put("unbind_exist", NetworkUtils.xorObfuscate(String.valueOf(bindParams.mode)));

        // extraFirst maps to not_login_ticket and extraSecond to verify_ticket; either one is left
        // out when null or empty.
        if (!TextUtils.isEmpty(bindParams.extraFirst)) {
            map.put("not_login_ticket", bindParams.extraFirst);
        }

        if (!TextUtils.isEmpty(bindParams.extraSecond)) {
            map.put("verify_ticket", bindParams.extraSecond);
        }

        map.put("mix_mode", "1");
        return map;
    }

    @Override
    public void onError(JSONObject json, JSONObject data) {
        AccountEventUtils.parseCaptchaResponse(this.model, json);

        this.model.extra = data;
    }

    @Override
    public void processResponse(BaseApiResponse response) {
        ShareUtilsKt.reportApiResponse("passport_mobile_bind", "mobile", null, (MobileApiResponse) response, apiCall);
    }

    @Override
    public void onSuccess(JSONObject json, JSONObject data) throws Exception {
        this.model.userInfo = AccountEventUtils.UserResponseHelper.createBindResult(json, data);
        this.model.extra = json;
    }

    @Override
    public BaseApiResponse buildResponse(boolean success, ApiState state) {

        return new MobileApiResponse<BindParams>(success, 1012, this.model);
    }
}
