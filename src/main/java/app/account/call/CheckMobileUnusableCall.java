/*
 * Asks whether a mobile number is unusable and returns the answer in a
 * CheckMobileUnusableResponse. onSuccess copies four values from the reply data into this object.
 * buildResponse moves them onto the response through its setters on success, or sets the ApiState
 * error code and token on failure. onError reads nothing, and processResponse reports under
 * passport_mobile_check_unusable.
 */
package app.account.call;

import android.content.Context;

import com.bytedance.sdk.account.api.call.BaseApiResponse;
import com.bytedance.sdk.account.api.callback.CheckMobileUnusableCallback;
import com.bytedance.sdk.account.api.response.CheckMobileUnusableResponse;

import org.json.JSONObject;

import account.api.job.AccountApiJob;
import account.api.job.ShareUtilsKt;
import login.flow.request.ApiRequest;
import login.flow.request.ApiState;

public class CheckMobileUnusableCall extends AccountApiJob {

    /**
     * Each flag starts false and stays false on error or when its key is missing, because
     * optBoolean returns false for absent keys.
     */
    public boolean unusable;
    public boolean verified;
    public boolean mnoSupport;
    public String ticket;

    public CheckMobileUnusableCall(Context context, ApiRequest request, CheckMobileUnusableCallback callback) {
        super(context, request, callback);
    }

    @Override
    public void onError(JSONObject jsonObject, JSONObject origin) {

    }

    @Override
    public void processResponse(BaseApiResponse response) {
        ShareUtilsKt.reportApiResponse("passport_mobile_check_unusable", null, null, (CheckMobileUnusableResponse) response, apiCall);
    }

    @Override
    public void onSuccess(JSONObject origin, JSONObject data) throws Exception {
        unusable = data.optBoolean("is_unusable");
        verified = data.optBoolean("is_verified");
        mnoSupport = data.optBoolean("mno_support");
        ticket = data.optString("ticket");
    }

    @Override
    public BaseApiResponse buildResponse(boolean success, ApiState state) {
        CheckMobileUnusableResponse response = new CheckMobileUnusableResponse(success, 10029);
        // The values are copied only on success, so a failed response carries none of them even if
        // onSuccess had run.
        if (success) {
            response.setUnusable(unusable);
            response.setVerified(verified);
            response.setMnoSupport(mnoSupport);
            response.setTicket(ticket);
        } else {
            response.error = state.errorCode;
            response.errorMsg = state.token;
        }
        return response;
    }
}
