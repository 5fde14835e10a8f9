/*
 * Runs the masked-mobile one-click login. onSuccess or onError stores a UserApiResponse in the
 * response field. buildResponse returns that object, or creates and stores one, adding failure
 * details from the ApiState. processResponse reports it under passport_auth_mask_mobile_one_login.
 */
package app.account.call;

import android.content.Context;

import com.bytedance.sdk.account.api.call.BaseApiResponse;
import com.bytedance.sdk.account.api.call.UserApiResponse;

import account.api.job.AccountApiJob;
import account.api.job.AccountEventUtils;
import account.api.job.ShareUtilsKt;
import login.flow.ApiCallback;
import login.flow.request.ApiRequest;
import login.flow.request.ApiState;

import org.json.JSONObject;

public class MaskMobileOneLoginCall extends AccountApiJob {

    public UserApiResponse response;

    public MaskMobileOneLoginCall(Context context, ApiRequest apiRequest, ApiCallback<UserApiResponse> callback) {
        super(context, apiRequest, callback);
    }

    @Override
    public BaseApiResponse buildResponse(boolean success, ApiState state) {
        UserApiResponse resp = null;
        if (response != null) {
            // Unlike the ticket calls, success is not overwritten here; the stored object keeps
            // the flag onSuccess or onError gave it.
            resp = response;
        } else {
            // The new response is also stored, so a later buildResponse call returns the same
            // object.
            resp = response = new UserApiResponse(success, 10057);
        }
        if (!success) {
            resp.error = state.errorCode;
            resp.errorMsg = state.token;
        }
        return resp;
    }

    @Override
    public void processResponse(BaseApiResponse response) {
        UserApiResponse bindResp = (UserApiResponse) response;
        ShareUtilsKt.reportApiResponse("passport_auth_mask_mobile_one_login", null, null, bindResp, apiCall);
    }

    @Override
    public void onSuccess(JSONObject response, JSONObject data) throws Exception {
        UserApiResponse resp = new UserApiResponse(true, 10057);
        this.response = resp;
        resp.result = response;
        // createBindResult builds the user info from both the full body and its data object.
        resp.userInfo = AccountEventUtils.UserResponseHelper.createBindResult(response, data);
    }

    @Override
    public void onError(JSONObject response, JSONObject data) {
        this.response = new UserApiResponse(false, 10057);
        // The error data becomes result, and user info stays unset.
        this.response.result = data;
    }
}
