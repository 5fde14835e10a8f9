/*
 * Returns the outcome of the passport device one-login continue request as a
 * DeviceOneLoginContinueResponse. onSuccess builds a UserInfo2 from both reply parts through
 * UserResponseHelper.createBindResult. buildResponse attaches it on success, or copies the
 * ApiState error code and token on failure. onError keeps nothing, so no reply body reaches a
 * failed response.
 */
package app.account.call;

import android.content.Context;

import com.bytedance.sdk.account.api.call.BaseApiResponse;
import com.bytedance.sdk.account.api.callback.DeviceOneLoginContinueCallback;
import com.bytedance.sdk.account.api.response.DeviceOneLoginContinueResponse;

import org.json.JSONObject;

import account.api.job.AccountApiJob;
import account.api.job.AccountEventUtils;
import account.api.job.ShareUtilsKt;
import account.api.job.AccountEventUtils.UserResponseHelper;
import account.info.UserInfo2;
import login.flow.request.ApiRequest;
import login.flow.request.ApiState;

public class DeviceOneLoginContinueCall extends AccountApiJob {

    /**
     * Null until onSuccess runs. It is read only when success is true.
     */
    public UserInfo2 userInfo;

    public DeviceOneLoginContinueCall(Context context, ApiRequest request, DeviceOneLoginContinueCallback callback) {
        super(context, request, callback);
    }

    @Override
    public void onError(JSONObject jsonObject, JSONObject origin) {

    }

    @Override
    public void processResponse(BaseApiResponse response) {
        ShareUtilsKt.reportApiResponse("passport_device_one_login_continue", null, null, (DeviceOneLoginContinueResponse) response, apiCall);
    }

    @Override
    public void onSuccess(JSONObject data, JSONObject origin) throws Exception {
        userInfo = UserResponseHelper.createBindResult(data, origin);
    }

    @Override
    public BaseApiResponse buildResponse(boolean success, ApiState state) {
        // Built new on each call. userInfo is null here if success is reported without onSuccess
        // having run.
        DeviceOneLoginContinueResponse response = new DeviceOneLoginContinueResponse(success, 10036);
        if (success) {
            response.userInfo = userInfo;
        } else {
            response.error = state.errorCode;
            response.errorMsg = state.token;
        }
        return response;
    }
}
