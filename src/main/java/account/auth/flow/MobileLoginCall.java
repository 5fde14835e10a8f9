/*
 * Performs a mobile login whose results land in the DateParams model supplied by the caller, with
 * the DateParamsCall callback passed to the base job. Error replies fill in captcha details and
 * error data, while successful ones fill in user info and the full reply. buildResponse returns
 * the same model, which is reported with the login label.
 */
package account.auth.flow;

import android.content.Context;

import com.bytedance.sdk.account.api.call.BaseApiResponse;
import com.bytedance.sdk.account.api.call.MobileApiResponse;

import org.json.JSONObject;

import account.api.job.AccountApiJob;
import account.api.job.AccountEventUtils;
import account.api.job.ShareUtilsKt;
import account.mobile.call.DateParamsCall;
import login.flow.request.ApiRequest;
import login.flow.request.ApiState;
import passport.api.params.DateParams;

public class MobileLoginCall extends AccountApiJob {

    public DateParams model;

    public MobileLoginCall(Context context, ApiRequest apiRequest, DateParams dateParams, DateParamsCall callback) {
        super(context, apiRequest, callback);
        this.model = dateParams;
    }

    @Override
    public void onError(JSONObject json, JSONObject data) {
        AccountEventUtils.parseCaptchaResponse(this.model, json);
        this.model.extra = data;
    }

    @Override
    public void processResponse(BaseApiResponse response) {
        ShareUtilsKt.reportApiResponse("passport_mobile_login", "mobile", "login", (MobileApiResponse) response, apiCall);
    }

    @Override
    public void onSuccess(JSONObject json, JSONObject data) throws Exception {

        //passport login result
        this.model.userInfo = AccountEventUtils.UserResponseHelper.createBindResult(json, data);

        // Keeps the whole reply, not just data, so a caller can read fields that sit outside the
        // data object.
        this.model.extra = json;
    }

    @Override
    public BaseApiResponse buildResponse(boolean success, ApiState state) {
        return new MobileApiResponse<DateParams>(success, 1006, this.model);
    }
}
