/*
 * Logs in by binding a mobile number with a code, building the request parameters from an
 * AccountParams model and writing the reply back into it. The static buildParams prepares the
 * request. The instance callbacks then store captcha details and error data on failure, or user
 * info and the full reply on success, before buildResponse wraps the model.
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
import app.network.util.NetworkUtils;
import login.flow.request.ApiRequest;
import login.flow.request.ApiState;
import passport.api.params.AccountParams;

public class MobileBindLoginCall extends AccountApiJob {
    public AccountParams model;
    public MobileBindLoginCall(Context context, ApiRequest apiRequest, AccountParams model) {
        super(context, apiRequest, null);
        this.model = model;
    }

    /**
     * Maps the AccountParams slots to request keys: first is the mobile, second the code, third an
     * optional captcha and fourth the profile key.
     */
    public static Map<String, String> buildParams(AccountParams accountParams) {
        Map<String, String> map = new HashMap<>();

        // The captcha key is sent only when third is non-empty, so a null or blank value leaves it
        // out entirely.
        if (!TextUtils.isEmpty(accountParams.third)) {
            map.put("captcha", accountParams.third);
        }
        map.put("code", NetworkUtils.xorObfuscate(accountParams.second));
        map.put("mobile", NetworkUtils.xorObfuscate(accountParams.first));
        map.put("profile_key", accountParams.fourth);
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
        ShareUtilsKt.reportApiResponse("passport_mobile_bind_login", "mobile", null, (MobileApiResponse) response, apiCall);
    }

    @Override
    public void onSuccess(JSONObject json, JSONObject data) throws Exception {
        this.model.userInfo = AccountEventUtils.UserResponseHelper.createBindResult(json, data);
        this.model.extra = json;
    }

    @Override
    public BaseApiResponse buildResponse(boolean success, ApiState apiState) {
        return new MobileApiResponse<AccountParams>(success, 10005, this.model);
    }
}
