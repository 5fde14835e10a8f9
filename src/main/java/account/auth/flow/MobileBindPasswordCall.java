package account.auth.flow;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.account.api.call.BaseApiResponse;
import com.bytedance.sdk.account.api.call.MobileApiResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import account.api.job.AccountApiJob;
import account.api.job.ShareUtilsKt;
import account.mobile.call.BindMobileCallback;
import app.network.util.NetworkUtils;
import login.flow.request.ApiRequest;
import login.flow.request.ApiState;
import passport.api.params.BindParams;

/**
 * Password variant of the mobile bind. It shares BindParams and the "passport_mobile_bind" report
 * name with MobileBindCall, but builds response type 1012 instead of 1013.
 */
public class MobileBindPasswordCall extends AccountApiJob {

    //model
    public BindParams model;

    public MobileBindPasswordCall(Context context, ApiRequest apiRequest, BindParams bindParams, BindMobileCallback call) {

        super(context, apiRequest, call);

        this.model = bindParams;

    }

    /**
     * captcha, not_login_ticket and verify_ticket are left out when null or empty. code, mobile,
     * password and unbind_exist are always sent through the NetworkUtils helper. unbind_exist is
     * encoded from the String.valueOf text of the field.
     */
    public static Map<String, String> buildParams(BindParams bindParams) {
        Map<String, String> map = new HashMap<>();

        if (!TextUtils.isEmpty(bindParams.captcha)) {
            map.put("captcha", bindParams.captcha);
        }

        map.put("code", NetworkUtils.xorObfuscate(bindParams.code));
        map.put("mobile", NetworkUtils.xorObfuscate(bindParams.mobile));
        map.put("password", NetworkUtils.xorObfuscate(bindParams.password));
        map.put("unbind_exist", NetworkUtils.xorObfuscate(String.valueOf(bindParams.unbindExist)));

        if (!TextUtils.isEmpty(bindParams.notLoginTicket)) {
            map.put("not_login_ticket", bindParams.notLoginTicket);
        }

        if (!TextUtils.isEmpty(bindParams.verifyTicket)) {
            map.put("verify_ticket", bindParams.verifyTicket);
        }

        map.put("mix_mode", "1");
        return map;
    }

    @Override
    public void onError(JSONObject json, JSONObject data) {
        ShareUtilsKt.parseCaptchaResponse(this.model, json);

        this.model.extra = data;
    }

    @Override
    public void processResponse(BaseApiResponse response) {
        ShareUtilsKt.reportApiResponse("passport_mobile_bind", "mobile", null, (MobileApiResponse) response, apiCall);
    }

    @Override
    public void onSuccess(JSONObject json, JSONObject data) throws Exception {
        this.model.bindResult = ShareUtilsKt.UserResponseHelper.createBindResult(json, data);
        this.model.extra = json;
    }

    @Override
    public BaseApiResponse buildResponse(boolean success, ApiState state) {

        return new MobileApiResponse<BindParams>(success, 1012, this.model);
    }
}
