/*
 * Runs a mobile bind request and stores the reply in the SendCodeParams model it was given.
 * onError writes captcha details and error data, and onSuccess writes the built user info and the
 * full reply. buildResponse wraps that model so processResponse can report it under the event name
 * also used by ForceBindMobileCall.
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
import passport.api.params.SendCodeParams;

public class OneBindMobileCall extends AccountApiJob {

    public SendCodeParams model;

    public OneBindMobileCall(Context context, ApiRequest apiRequest, SendCodeParams sendCodeParams) {
        super(context, apiRequest, null);
        this.model = sendCodeParams;
    }

    @Override
    public void onError(JSONObject json, JSONObject data) {
        AccountEventUtils.parseCaptchaResponse(this.model, json);
        // Only the data object is kept on failure, while success keeps the whole reply.
        this.model.extra = data;
    }

    @Override
    public void processResponse(BaseApiResponse response) {
        ShareUtilsKt.reportApiResponse("passport_one_bind_mobile", "mobile", null, (MobileApiResponse) response, apiCall);
    }

    @Override
    public void onSuccess(JSONObject json, JSONObject data) throws Exception {
        this.model.userInfo = AccountEventUtils.UserResponseHelper.createBindResult(json, data);
        this.model.extra = json;
    }

    @Override
    public BaseApiResponse buildResponse(boolean success, ApiState state) {
        return new MobileApiResponse<SendCodeParams>(success, 1027, this.model);
    }
}
