/*
 * Changes the password of an account by sending both the current and the new password. Neither
 * callback keeps anything, so buildResponse returns an UpdatePwdResponse tagged 10012 that carries
 * only the outcome. On failure it adds the ApiState error code and message. processResponse
 * reports that response under passport_update_pwd.
 */
package app.account.call;

import android.content.Context;

import account.api.job.AccountApiJob;
import account.api.job.AccountEventUtils;
import com.bytedance.sdk.account.api.call.BaseApiResponse;
import com.bytedance.sdk.account.api.callback.UpdatePwdCallback;
import com.bytedance.sdk.account.api.response.UpdatePwdResponse;
import login.flow.request.ApiRequest;
import login.flow.request.ApiState;
import app.network.util.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UpdatePwdRequest extends AccountApiJob {
    public UpdatePwdRequest(Context context, ApiRequest apiRequest, UpdatePwdCallback cb) {
        super(context, apiRequest, cb);
    }

    public static Map<String, String> buildParams(String oldPassword, String newPassword) {
        HashMap<String, String> params = new HashMap<>();
        // Both passwords are transformed by NetworkUtils before sending, and mix_mode is fixed at
        // "1", as in the ticket reset request.
        params.put("current_password", NetworkUtils.xorObfuscate(oldPassword));
        params.put("password", NetworkUtils.xorObfuscate(newPassword));
        params.put("mix_mode", "1");
        return params;
    }

    @Override
    public void onError(JSONObject data, JSONObject theData) {
    }

    @Override
    public void onSuccess(JSONObject data, JSONObject theData) throws Exception {
    }

    @Override
    public void processResponse(BaseApiResponse resp) {
        AccountEventUtils.reportApiResponse("passport_update_pwd", null, null, (UpdatePwdResponse) resp, apiCall);
    }

    @Override
    public BaseApiResponse buildResponse(boolean success, ApiState state) {
        BaseApiResponse response = new UpdatePwdResponse(success, 10012);
        if (!success) {
            response.error = state.errorCode;
            response.errorMsg = state.token;
        }

        return response;
    }
}
