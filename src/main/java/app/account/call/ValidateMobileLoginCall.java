/*
 * Validates a mobile login. onSuccess fills the shared validateState from the response body, and
 * onError fills its error fields. buildResponse turns that state into a UserApiResponse, adding
 * cancellation details and the stored result. processResponse reports it under
 * passport_auth_validate_mobile_login.
 */
package app.account.call;

import android.content.Context;

import com.bytedance.sdk.account.api.call.BaseApiResponse;
import com.bytedance.sdk.account.api.call.UserApiResponse;

import account.api.job.AccountApiJob;
import account.api.job.AccountEventUtils;
import account.api.job.ShareUtilsKt;
import app.account.response.AuthResultData;
import login.flow.ApiCallback;
import login.flow.request.ApiRequest;
import login.flow.request.ApiState;

import org.json.JSONObject;

public class ValidateMobileLoginCall extends AccountApiJob
{

    /**
     * Created once and final, so both callbacks and buildResponse write and read the same object.
     */
    public final AuthResultData validateState = new AuthResultData();

    public JSONObject result;

    public ValidateMobileLoginCall(Context context, ApiRequest apiRequest, ApiCallback<UserApiResponse> callback) {
        super(context, apiRequest, callback);
    }

    @Override
    public BaseApiResponse buildResponse(boolean success, ApiState state) {

        // The user fields and error come from validateState through the helper; the ApiState is
        // not read here.
        UserApiResponse resp = AccountEventUtils.UserResponseHelper.buildUserApiResponse(validateState, success, 40001);

        if (!success) {
            // Account pending cancellation: pass the cancel details on
            if (validateState.error == 1075) {
                resp.mCancelApplyTime = validateState.cancelApplyTime;
                resp.mCancelAvatarUrl = validateState.cancelAvatarUrl;
                resp.mCancelNickName = validateState.cancelNickName;
                resp.mCancelTime = validateState.cancelTime;
                resp.mCancelToken = validateState.cancelToken;
            }
        }
        // result is the full body after success and the data object after an error.
        resp.result = result;
        return resp;
    }


    @Override
    public void processResponse(BaseApiResponse response) {
        UserApiResponse userResp = (UserApiResponse) response;
        ShareUtilsKt.reportApiResponse("passport_auth_validate_mobile_login", null, null, userResp, apiCall);
    }

    @Override
    public void onSuccess(JSONObject response, JSONObject data) throws Exception {
        result = response;
        AccountEventUtils.UserResponseHelper.setUserInfoFromJson(response, validateState);
    }


    @Override
    public void onError(JSONObject response, JSONObject data) {
        result = data;
        // Error fields are parsed from the whole body, not from data.
        AccountEventUtils.UserResponseHelper.parseErrorFields(validateState, response);
    }
}
