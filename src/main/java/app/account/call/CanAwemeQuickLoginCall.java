/*
 * Turns the account API reply on whether quick login is possible into a CanAwemeQuickLoginResponse
 * and reports it. onSuccess or onError stores a prepared response in quickLoginResponse.
 * buildResponse reuses that object if one was stored, or builds a new one if not. On failure it
 * adds the ApiState error code and token. processResponse passes the response to
 * ShareUtilsKt.reportApiResponse under passport_can_aweme_quick_login.
 */
package app.account.call;

import android.content.Context;

import com.bytedance.sdk.account.api.call.BaseApiResponse;
import com.bytedance.sdk.account.api.callback.CanAwemeQuickLoginCallback;
import com.bytedance.sdk.account.api.response.CanAwemeQuickLoginResponse;

import org.json.JSONObject;

import account.api.job.AccountApiJob;
import account.api.job.ShareUtilsKt;
import login.flow.request.ApiRequest;
import login.flow.request.ApiState;

public class CanAwemeQuickLoginCall extends AccountApiJob {

    /**
     * Set only by onError or onSuccess. It stays null until one of them runs, and in that case
     * buildResponse builds a new response.
     */
    public CanAwemeQuickLoginResponse quickLoginResponse;

    public CanAwemeQuickLoginCall(Context context, ApiRequest request, CanAwemeQuickLoginCallback callback) {
        super(context, request, callback);
    }

    @Override
    public void onError(JSONObject jsonObject, JSONObject origin) {
        // The failure path keeps only the raw reply in result. buildResponse later overwrites the
        // false flag set here with the caller's value.
        quickLoginResponse = new CanAwemeQuickLoginResponse(false, 10038);
        quickLoginResponse.result = origin;
    }

    @Override
    public void processResponse(BaseApiResponse response) {
        ShareUtilsKt.reportApiResponse("passport_can_aweme_quick_login", null, null, (CanAwemeQuickLoginResponse) response, apiCall);
    }

    @Override
    public void onSuccess(JSONObject origin, JSONObject data) throws Exception {
        quickLoginResponse = new CanAwemeQuickLoginResponse(true, 10038);
        // optBoolean returns false when the key is missing, so an absent field reads as no quick
        // login.
        quickLoginResponse.canAwemeQuickLogin = data.optBoolean("can_aweme_quick_login");
        quickLoginResponse.result = origin;
    }

    @Override
    public BaseApiResponse buildResponse(boolean success, ApiState state) {
        CanAwemeQuickLoginResponse response;
        if (quickLoginResponse == null) {
            response = new CanAwemeQuickLoginResponse(success, 10038);
        } else {
            response = quickLoginResponse;
            // The stored object keeps its result and flag, but its success is replaced by the
            // caller's value.
            response.success = success;
        }
        if (!success) {
            // errorMsg takes state.token. Neither field is set on success.
            response.error = state.errorCode;
            response.errorMsg = state.token;
        }
        return response;
    }
}
