/*
 * Handles the reply to a mobile registration request whose ApiRequest is built by the caller.
 * onSuccess stores parsed user info and the raw response on the MobileParams passed in, and
 * onError stores captcha details and the response there instead. buildResponse wraps that same
 * object in a MobileApiResponse of type 1004, and the outcome is reported as
 * passport_mobile_register with the mobile tag.
 */
package account.auth.flow;

import android.content.Context;

import com.bytedance.sdk.account.api.call.BaseApiResponse;
import com.bytedance.sdk.account.api.call.MobileApiResponse;

import org.json.JSONObject;

import passport.api.params.MobileParams;
import account.api.job.AccountApiJob;
import account.api.job.AccountEventUtils;
import account.api.job.ShareUtilsKt;
import account.api.job.AccountEventUtils.UserResponseHelper;
import login.flow.request.ApiRequest;
import login.flow.request.ApiState;

public class MobileRegisterCall extends AccountApiJob {
    public MobileParams params;

    public MobileRegisterCall(Context context, ApiRequest apiRequest, MobileParams params) {
        super(context, apiRequest, null);
        this.params = params;
    }

    @Override
    public void onError(JSONObject data, JSONObject response) {
        AccountEventUtils.parseCaptchaResponse(params, data);
        params.extra = response;
    }

    @Override
    public void processResponse(BaseApiResponse baseApiResponse) {
        ShareUtilsKt.reportApiResponse("passport_mobile_register", "mobile", null, (MobileApiResponse) baseApiResponse, this.apiCall);
    }

    @Override
    public void onSuccess(JSONObject response, JSONObject data) throws Exception {
        params.userInfo = UserResponseHelper.createBindResult(response, data);
        params.extra = response;
    }

    @Override
    public BaseApiResponse buildResponse(boolean success, ApiState state) {
        return new MobileApiResponse<>(success, 1004, params);
    }
}
