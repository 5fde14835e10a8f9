/*
 * Checks a password and returns a CheckPwdResponse. onSuccess creates the response, keeps it in
 * passwordResponse and stores the captcha string from the reply. buildResponse reuses that object
 * with the caller's success flag, or builds an empty one. On failure it adds the ApiState error
 * code and token. onError reads nothing, so a failure carries no reply data.
 */
package app.account.call;

import android.content.Context;

import com.bytedance.sdk.account.api.call.BaseApiResponse;
import com.bytedance.sdk.account.api.callback.CheckPwdCallback;
import com.bytedance.sdk.account.api.response.CheckPwdResponse;

import org.json.JSONObject;

import account.api.job.AccountApiJob;
import account.api.job.ShareUtilsKt;
import login.flow.request.ApiRequest;
import login.flow.request.ApiState;

/**
 * 验证密码
 */
public class CheckPwdCall extends AccountApiJob {

    public CheckPwdResponse passwordResponse;

    public CheckPwdCall(Context context, ApiRequest request, CheckPwdCallback callback) {
        super(context, request, callback);
    }

    @Override
    public void onError(JSONObject jsonObject, JSONObject origin) {

    }

    @Override
    public void processResponse(BaseApiResponse response) {
        ShareUtilsKt.reportApiResponse("passport_check_password", null, null, (CheckPwdResponse) response, apiCall);
    }

    @Override
    public void onSuccess(JSONObject origin, JSONObject data) throws Exception {
        CheckPwdResponse checkPwdResponse = new CheckPwdResponse(true, 10011);
        passwordResponse = checkPwdResponse;
        // Stored in mErrorCaptcha. It is an empty string when captcha is absent.
        checkPwdResponse.mErrorCaptcha = data.optString("captcha");
    }

    @Override
    public BaseApiResponse buildResponse(boolean success, ApiState state) {
        CheckPwdResponse response;
        if (passwordResponse == null) {
            response = new CheckPwdResponse(success, 10011);
        } else {
            response = passwordResponse;
            // Overwrites the true set in onSuccess, so the caller's flag decides the outcome.
            response.success = success;
        }
        if (!success) {
            response.error = state.errorCode;
            response.errorMsg = state.token;
        }
        return response;
    }
}
