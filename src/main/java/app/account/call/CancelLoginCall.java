/*
 * Turns the reply of the cancelled-account login request into a CancelCloseAccountResponse.
 * onSuccess builds a UserInfo2 through UserResponseHelper.createBindResult and keeps its first
 * argument as result. onError keeps the raw reply instead. buildResponse attaches userInfo only on
 * success, the error code and token only on failure, and result in both cases. The response is
 * reported under passport_cancel_login.
 */
package app.account.call;

import android.content.Context;

import com.bytedance.sdk.account.api.call.AbsApiCall;
import com.bytedance.sdk.account.api.call.BaseApiResponse;
import com.bytedance.sdk.account.api.response.CancelCloseAccountResponse;

import org.json.JSONObject;

import account.api.job.AccountApiJob;
import account.api.job.AccountEventUtils;
import account.api.job.ShareUtilsKt;
import account.api.job.AccountEventUtils.UserResponseHelper;
import account.info.UserInfo2;
import login.flow.request.ApiRequest;
import login.flow.request.ApiState;

/**
 * 注销账号登录
 */
public class CancelLoginCall extends AccountApiJob {

    public JSONObject result;
    public UserInfo2 userInfo;

    /**
     * Unlike the typed callbacks in the other calls, the third argument here is a plain
     * AbsApiCall.
     */
    public CancelLoginCall(Context context, ApiRequest request, AbsApiCall call) {
        super(context, request, call);
    }

    @Override
    public void onError(JSONObject jsonObject, JSONObject origin) {
        result = origin;
    }

    @Override
    public void processResponse(BaseApiResponse response) {
        ShareUtilsKt.reportApiResponse("passport_cancel_login", null, null, (CancelCloseAccountResponse) response, apiCall);
    }

    @Override
    public void onSuccess(JSONObject data, JSONObject origin) throws Exception {
        userInfo = UserResponseHelper.createBindResult(data, origin);
        // result holds the first argument on success but origin on error, so the two paths store
        // different parts of the reply.
        result = data;
    }

    @Override
    public BaseApiResponse buildResponse(boolean success, ApiState state) {
        CancelCloseAccountResponse response = new CancelCloseAccountResponse(success, 1032);
        if (success) {
            response.userInfo = userInfo;
        } else {
            response.error = state.errorCode;
            response.errorMsg = state.token;
        }
        response.result = result;
        return response;
    }
}
