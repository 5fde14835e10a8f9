/*
 * Runs a forced mobile bind and records the outcome in the VerifyParams model passed in. Error
 * replies fill in captcha details and error data, while successful ones fill in the user info and
 * keep the full reply. buildResponse wraps the same model, so the caller reads results from it.
 * The reporting step tags the event with an extra auth_force_bind_mobile label.
 */
package account.auth.flow;

import android.content.Context;

import com.bytedance.sdk.account.api.call.BaseApiResponse;
import com.bytedance.sdk.account.api.call.MobileApiResponse;

import org.json.JSONObject;

import account.api.job.AccountApiJob;
import account.api.job.AccountEventUtils;
import account.api.job.ShareUtilsKt;
import login.flow.request.ApiRequest;
import login.flow.request.ApiState;
import passport.api.params.VerifyParams;

public class ForceBindMobileCall extends AccountApiJob {

    public VerifyParams model;
    public ForceBindMobileCall(Context context, ApiRequest apiRequest, VerifyParams verifyParams) {
        super(context, apiRequest, null);
        this.model = verifyParams;
    }

    @Override
    public void onError(JSONObject json, JSONObject data) {
        AccountEventUtils.parseCaptchaResponse(this.model, json);

        this.model.extra = data;
        json.optString("result_code");
    }

    @Override
    public void processResponse(BaseApiResponse response) {
        ShareUtilsKt.reportApiResponse("passport_one_bind_mobile", "mobile", "auth_force_bind_mobile", (MobileApiResponse) response, apiCall);
    }

    @Override
    public void onSuccess(JSONObject json, JSONObject data) throws Exception {
        // bind result
        this.model.userInfo = AccountEventUtils.UserResponseHelper.createBindResult(json, data);

        // extra holds the full reply here, whereas the error path stores only the data object.
        this.model.extra = json;
    }

    @Override
    public BaseApiResponse buildResponse(boolean success, ApiState state) {
        return new MobileApiResponse<VerifyParams>(success, 10005, this.model);
    }
}
