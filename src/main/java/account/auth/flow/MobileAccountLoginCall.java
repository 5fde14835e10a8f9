/*
 * Handles a mobile account login by writing the server reply into the PhoneParams model it was
 * given. onError stores captcha details and the error data, and onSuccess stores the parsed user
 * info and the full reply. buildResponse returns that same model in a MobileApiResponse, which is
 * reported as an account login with the mobile type.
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
import passport.api.params.PhoneParams;

public class MobileAccountLoginCall extends AccountApiJob {

    /**
     * Each callback changes this object, so a caller holding the same reference sees the results
     * once the call finishes.
     */
    public PhoneParams model;

    public MobileAccountLoginCall(Context context, ApiRequest apiRequest, PhoneParams phoneParams) {
        super(context, apiRequest, null);
        this.model = phoneParams;
    }

    @Override
    public void onError(JSONObject json, JSONObject data) {
        AccountEventUtils.parseCaptchaResponse(this.model, json);
        this.model.extra = data;
    }

    @Override
    public void processResponse(BaseApiResponse response) {
        ShareUtilsKt.reportApiResponse("passport_account_login", "mobile", null, (MobileApiResponse) response, apiCall);
    }

    @Override
    public void onSuccess(JSONObject json, JSONObject data) throws Exception {
        this.model.userInfo = AccountEventUtils.UserResponseHelper.createBindResult(json, data);
        this.model.extra = json;
    }

    @Override
    public BaseApiResponse buildResponse(boolean success, ApiState state) {
        return new MobileApiResponse<PhoneParams>(success, 1007, this.model);
    }
}
