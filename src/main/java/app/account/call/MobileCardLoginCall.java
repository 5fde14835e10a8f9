/*
 * Runs the mobile-card login. onSuccess keeps the full body and the user info built from it, and
 * onError keeps the error data. buildResponse copies these into a new UserApiResponse, which
 * processResponse reports under passport_mobile_mobile_card_login.
 */
package app.account.call;

import android.content.Context;

import com.bytedance.sdk.account.api.call.AbsApiCall;
import com.bytedance.sdk.account.api.call.BaseApiResponse;
import com.bytedance.sdk.account.api.call.UserApiResponse;

import account.api.job.AccountApiJob;
import account.api.job.AccountEventUtils;
import account.api.job.ShareUtilsKt;
import account.info.UserInfo2;
import login.flow.request.ApiRequest;
import login.flow.request.ApiState;

import org.json.JSONObject;

public class MobileCardLoginCall extends AccountApiJob
{

    public JSONObject result;

    /**
     * Set only on success; buildResponse ignores it when the call failed.
     */
    public UserInfo2 userInfo;

    public MobileCardLoginCall(Context context, ApiRequest apiRequest,
                               AbsApiCall callback) {
        super(context, apiRequest, callback);
    }

    @Override
    public BaseApiResponse buildResponse(boolean success, ApiState state) {
        UserApiResponse resp = new UserApiResponse(success, 40002);

        if (success) {

            resp.userInfo = userInfo;
        } else {
            resp.error = state.errorCode;
            resp.errorMsg = state.token;
            // Besides code and token, a failure also carries state.ticket as the detailed error
            // message.
            resp.mDetailErrorMsg = state.ticket;
        }
        // result is the full body after success and the data object after an error.
        resp.result = result;
        return resp;
    }

    @Override
    public void processResponse(BaseApiResponse response) {
        UserApiResponse bindResp = (UserApiResponse) response;
        ShareUtilsKt.reportApiResponse("passport_mobile_mobile_card_login", null, null, bindResp, apiCall);
    }

    @Override
    public void onSuccess(JSONObject response, JSONObject data) throws Exception {
        result = response;

        userInfo = AccountEventUtils.UserResponseHelper.createBindResult(response, data);
    }

    @Override
    public void onError(JSONObject response, JSONObject data) {
        result = data;
    }
}
