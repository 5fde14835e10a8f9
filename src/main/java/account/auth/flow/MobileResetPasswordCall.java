/*
 * Handles the reply to a mobile password reset request built by the caller. The ResetParams passed
 * in collects captcha details or user info plus the raw response, and buildResponse wraps it in a
 * type 1003 MobileApiResponse. needUserInfo decides whether a success parses user info at all.
 */
package account.auth.flow;

import android.content.Context;

import com.bytedance.sdk.account.api.call.BaseApiResponse;
import com.bytedance.sdk.account.api.call.MobileApiResponse;

import org.json.JSONObject;

import passport.api.params.ResetParams;
import account.api.job.AccountApiJob;
import account.api.job.AccountEventUtils;
import account.api.job.ShareUtilsKt;
import account.api.job.AccountEventUtils.UserResponseHelper;
import login.flow.request.ApiRequest;
import login.flow.request.ApiState;

public class MobileResetPasswordCall extends AccountApiJob {
    public boolean needUserInfo;
    public ResetParams params;

    public MobileResetPasswordCall(Context context, ApiRequest apiRequest, ResetParams params, boolean needUserInfo) {
        super(context, apiRequest, null);
        this.params = params;
        this.needUserInfo = needUserInfo;
    }

    @Override
    public void onError(JSONObject data, JSONObject response) {
        AccountEventUtils.parseCaptchaResponse(this.params, data);
        this.params.extra = response;
    }

    @Override
    public void processResponse(BaseApiResponse baseApiResponse) {
        ShareUtilsKt.reportApiResponse("passport_mobile_reset_password", "mobile", null, (MobileApiResponse) baseApiResponse, this.apiCall);
    }

    @Override
    public void onSuccess(JSONObject response, JSONObject data) throws Exception {
        if (this.needUserInfo) {
            // With needUserInfo false, userInfo is set to null rather than left alone, so a
            // success never hands back a user info value that was already on the params.
            this.params.userInfo = UserResponseHelper.createBindResult(response, data);
        } else {
            this.params.userInfo = null;
        }
        this.params.extra = response;
    }

    @Override
    public BaseApiResponse buildResponse(boolean success, ApiState state) {
        return new MobileApiResponse<>(success, 1003, this.params);
    }
}
