/*
 * Wraps an email login request around a ContactParams model that it fills in place. On error, the
 * captcha details from the reply and the error data go into the model. On success, the user info
 * built from the reply and the whole reply JSON go in instead. buildResponse hands back the same
 * model inside a MobileApiResponse, which processResponse reports under the email login event.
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
import passport.api.params.ContactParams;

public class EmailLoginCall extends AccountApiJob {

    /**
     * Every callback writes into this object rather than into fields of the call itself.
     */
    public ContactParams model;

    public EmailLoginCall(Context context, ApiRequest apiRequest, ContactParams contactParams) {
        super(context, apiRequest, null);
        this.model = contactParams;
    }

    @Override
    public void onError(JSONObject json, JSONObject data) {
        AccountEventUtils.parseCaptchaResponse(this.model, json);
        this.model.extra = data;
    }

    @Override
    public void processResponse(BaseApiResponse response) {
        ShareUtilsKt.reportApiResponse("passport_account_login", "email", null, (MobileApiResponse) response, apiCall);
    }

    @Override
    public void onSuccess(JSONObject json, JSONObject data) throws Exception {
        this.model.userInfo = AccountEventUtils.UserResponseHelper.createBindResult(json, data);
        this.model.extra = json;
    }

    @Override
    public BaseApiResponse buildResponse(boolean success, ApiState state) {
        return new MobileApiResponse<ContactParams>(success, 1009, this.model);
    }
}
