/*
 * Asks whether a password is set for a mobile number. onSuccess stores has_set and the full body,
 * and onError stores the error data. buildResponse copies these fields into a new
 * MobileHasSetPasswordResponse, which processResponse reports.
 */
package app.account.call;

import android.content.Context;

import com.bytedance.sdk.account.api.call.BaseApiResponse;
import com.bytedance.sdk.account.api.callback.MobileHasSetPasswordCallback;
import com.bytedance.sdk.account.api.response.MobileHasSetPasswordResponse;

import account.api.job.AccountApiJob;
import account.api.job.ShareUtilsKt;
import login.flow.request.ApiRequest;
import login.flow.request.ApiState;

import org.json.JSONObject;

public class HasSetPasswordCall extends AccountApiJob {

    /**
     * Read from has_set; optBoolean gives false when the key is missing.
     */
    public boolean hasSet;

    public JSONObject result;

    public HasSetPasswordCall(Context context, ApiRequest apiRequest,
                              MobileHasSetPasswordCallback callback) {
        super(context, apiRequest, callback);
    }

    @Override
    public BaseApiResponse buildResponse(boolean success, ApiState state) {
        MobileHasSetPasswordResponse resp = new MobileHasSetPasswordResponse(success, 10044);

        // hasSet is copied only on success, so a failed response never carries the parsed flag.
        if (success) {
            resp.hasSet = hasSet;
        } else {
            resp.error = state.errorCode;
            resp.errorMsg = state.token;
        }
        // result is attached in both cases: the full body on success, the data object on error.
        resp.result = result;
        return resp;
    }

    @Override
    public void processResponse(BaseApiResponse response) {
        MobileHasSetPasswordResponse hasSetResp = (MobileHasSetPasswordResponse) response;
        ShareUtilsKt.reportApiResponse("passport_password_has_set_by_mobile",
                null, null, hasSetResp, apiCall);
    }

    @Override
    public void onSuccess(JSONObject response, JSONObject data) throws Exception {
        hasSet = data.optBoolean("has_set");
        result = response;
    }

    @Override
    public void onError(JSONObject response, JSONObject data) {
        result = data;
    }
}
