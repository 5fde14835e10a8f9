/*
 * Sends a token refresh request and wraps its outcome in an UpdateTokenResponse tagged 10022. The
 * success and error callbacks build that response early and keep it in a field. buildResponse
 * reuses it, overwriting its success flag with the final outcome, or makes a bare one when neither
 * callback ran. processResponse reports the result under passport_token_beat_v2.
 */
package app.account.call;

import android.content.Context;
import android.os.Handler;

import account.api.job.AccountApiJob;
import account.api.job.AccountSdkProvider;
import account.api.job.AccountEventUtils;
import com.bytedance.sdk.account.api.call.BaseApiResponse;
import com.bytedance.sdk.account.api.callback.UpdateTokenCallback;
import com.bytedance.sdk.account.api.response.UpdateTokenResponse;
import login.flow.request.ApiRequest;
import login.flow.request.ApiState;

import org.json.JSONObject;

public class UpdateTokenRequest extends AccountApiJob {
    public UpdateTokenResponse response;

    /**
     * Builds a GET ApiRequest with the given token string as its first argument and null for the
     * last two, then wraps it with the callback.
     */
    public static UpdateTokenRequest create(Context context, String token, UpdateTokenCallback cb) {
        Handler handler = AccountSdkProvider.getInstance(context).handler;
        ApiRequest apiRequest = new ApiRequest(token, "get", null, null);

        return new UpdateTokenRequest(context, apiRequest, cb);
    }

    public UpdateTokenRequest(Context context, ApiRequest apiRequest, UpdateTokenCallback cb) {
        super(context, apiRequest, cb);
    }

    @Override
    public void onError(JSONObject data, JSONObject theData) {
        response = new UpdateTokenResponse(false, 10022);
        response.result = theData;
        // error_name is read from the outer object, while result keeps the inner one; a missing
        // key gives an empty string.
        response.errorName = data.optString("error_name");
    }

    @Override
    public void onSuccess(JSONObject data, JSONObject theData) throws Exception {
        response = new UpdateTokenResponse(true, 10022);
        response.result = data;
    }

    @Override
    public void processResponse(BaseApiResponse resp) {
        AccountEventUtils.reportApiResponse("passport_token_beat_v2", null, null, (UpdateTokenResponse) resp, apiCall);
    }

    @Override
    public BaseApiResponse buildResponse(boolean success, ApiState state) {
        BaseApiResponse updateTokenResponse = response;

        // A null field means neither callback stored a response, so a fresh one with no result or
        // error name is made.
        if (response == null) {
            updateTokenResponse = new UpdateTokenResponse(success, 10022);
        } else {
            updateTokenResponse.success = success;
        }

        // On failure, the ApiState code and message overwrite the error fields even when a
        // callback had already built the response.
        if (!success) {
            updateTokenResponse.error = state.errorCode;
            updateTokenResponse.errorMsg = state.token;
        }

        return updateTokenResponse;
    }
}
