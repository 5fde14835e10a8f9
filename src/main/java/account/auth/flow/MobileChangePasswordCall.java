/*
 * Changes the password after verifying a code, using a CodeParams model. buildParams builds the
 * request from the model. Failures store captcha details and error data in the model, while
 * success stores only the full reply with no user info parsed. buildResponse wraps the model for
 * reporting under the change-password event.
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
import passport.api.params.CodeParams;

public class MobileChangePasswordCall extends AccountApiJob {

    //model
    public CodeParams model;

    public MobileChangePasswordCall(Context context, ApiRequest apiRequest, CodeParams codeParams) {

        super(context, apiRequest, null);

        this.model = codeParams;

    }

    /**
     * first is the code and second the new password, and both are encoded through NetworkUtils.
     * third is an optional captcha, sent unchanged and only when non-empty.
     */
    public static Map<String, String> buildParams(CodeParams codeParams) {
        Map<String, String> map = new HashMap<>();

        if (!TextUtils.isEmpty(codeParams.third)) {
            map.put("captcha", codeParams.third);
        }

        map.put("code", NetworkUtils.xorObfuscate(codeParams.first));
        map.put("password", NetworkUtils.xorObfuscate(codeParams.second));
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
        ShareUtilsKt.reportApiResponse("passport_mobile_change_password", "mobile", null, (MobileApiResponse) response, apiCall);
    }

    @Override
    public void onSuccess(JSONObject json, JSONObject data) throws Exception {
        // Only extra is set here, so model.userInfo keeps whatever value it held before the call.
        this.model.extra = json;
    }

    @Override
    public BaseApiResponse buildResponse(boolean success, ApiState state) {

        return new MobileApiResponse<CodeParams>(success, 1010, this.model);
    }
}
