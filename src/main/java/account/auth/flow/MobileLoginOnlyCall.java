/*
 * Runs a login-only mobile request and records the outcome in the ResetParams model passed in.
 * Failure stores captcha details and error data, and success stores the parsed user info and the
 * full reply. buildResponse returns the same model, which processResponse reports with the
 * login_only label.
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
import passport.api.params.ResetParams;

public class MobileLoginOnlyCall extends AccountApiJob {
    public ResetParams model;

    public MobileLoginOnlyCall(Context context, ApiRequest apiRequest, ResetParams resetParams) {
        super(context, apiRequest, null);
        this.model = resetParams;
    }

    @Override
    public void onError(JSONObject json, JSONObject data) {
        AccountEventUtils.parseCaptchaResponse(this.model, json);

        this.model.extra = data;
        try {
            json.optString("sms_code_key");
        } catch (Exception unused) {

        }
    }

    @Override
    public void processResponse(BaseApiResponse response) {
        ShareUtilsKt.reportApiResponse("passport_mobile_login_only", "mobile", "login_only", (MobileApiResponse) response, apiCall);
    }

    @Override
    public void onSuccess(JSONObject json, JSONObject data) throws Exception {
        //passport login result
        this.model.userInfo = AccountEventUtils.UserResponseHelper.createBindResult(json, data);

        this.model.extra = json;
    }

    @Override
    public BaseApiResponse buildResponse(boolean success, ApiState state) {
        // The model is returned whether or not the call succeeded. The caller tells the cases
        // apart by the success flag and by which model fields were set.
        return new MobileApiResponse<ResetParams>(success, 1021, this.model);
    }
}
