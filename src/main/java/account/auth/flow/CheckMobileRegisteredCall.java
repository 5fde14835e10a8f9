/*
 * Asks whether a mobile number is registered and turns the reply into a
 * CheckMobileRegisterResponse. onSuccess stores the is_registered flag in a field. buildResponse
 * then copies that field into the response on success, or the state's error code and token on
 * failure. processResponse passes the built response to the shared reporting helper under its
 * event name.
 */
package account.auth.flow;

import android.content.Context;

import com.bytedance.sdk.account.api.call.AbsApiCall;
import com.bytedance.sdk.account.api.call.BaseApiResponse;
import com.bytedance.sdk.account.api.call.CheckMobileRegisterResponse;

import org.json.JSONObject;

import account.api.job.AccountApiJob;
import account.api.job.ShareUtilsKt;
import login.flow.request.ApiRequest;
import login.flow.request.ApiState;

public class CheckMobileRegisteredCall extends AccountApiJob {

    /**
     * Holds the flag from the last successful reply. It stays false until onSuccess sets it, and
     * optBoolean also yields false when the key is absent.
     */
    public boolean registered;

    public CheckMobileRegisteredCall(Context context, ApiRequest apiRequest, AbsApiCall absApiCall) {
        super(context, apiRequest, absApiCall);
    }

    @Override
    public void onError(JSONObject json, JSONObject exceptionJson) {

    }

    @Override
    public void processResponse(BaseApiResponse response) {
        ShareUtilsKt.reportApiResponse("passport_user_check_mobile_registered", null, null, (CheckMobileRegisterResponse)response, apiCall);
    }

    @Override
    public void onSuccess(JSONObject json, JSONObject data) throws Exception {
        this.registered = data.optBoolean("is_registered");
    }

    @Override
    public BaseApiResponse buildResponse(boolean success, ApiState state) {
        CheckMobileRegisterResponse apiResponse = new CheckMobileRegisterResponse(success, 10034);
        if (success) {
            apiResponse.isRegistered = this.registered;
        } else {
            apiResponse.error = state.errorCode;
            apiResponse.errorMsg = state.token;
        }
        return apiResponse;
    }
}
