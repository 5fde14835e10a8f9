/*
 * Runs a logout call as an AccountApiJob and turns its outcome into a LogoutApiResponse. onSuccess
 * and onError store the session key or the error details in sessionState. buildResponse reads that
 * state, so it reflects whichever of them ran before it. Every response also carries the logout
 * scene given at construction, and processResponse reports the finished response under
 * passport_logout.
 */
package login.flow;

import android.content.Context;

import com.bytedance.sdk.account.api.call.AbsApiCall;
import com.bytedance.sdk.account.api.call.BaseApiResponse;
import com.bytedance.sdk.account.api.call.LogoutApiResponse;

import account.api.job.AccountApiJob;
import account.api.job.AccountEventUtils;
import account.api.job.ShareUtilsKt;
import login.flow.request.ApiRequest;
import login.flow.request.ApiState;
import app.account.response.ApiError;

import org.json.JSONObject;

public class LogoutFlow extends AccountApiJob {

    public LogoutFlow(Context context, ApiRequest request, String logoutScene,
                      AbsApiCall<LogoutApiResponse> apiCall) {
        super(context,request,apiCall);
        this.logoutScene = logoutScene;
    }

    @Override
    public void processResponse(BaseApiResponse baseResponse) {
        LogoutApiResponse response = (LogoutApiResponse) baseResponse;

        String serviceName = "passport_logout";
        ShareUtilsKt.reportApiResponse(serviceName, null , null, response, apiCall);
    }

    public String logoutScene;//登出场景

    public ApiError sessionState = new ApiError();/*保存接口返回的错误信息和session_key*/

    @Override
    public void onError(JSONObject error, JSONObject data) {
        AccountEventUtils.fillLoginResponse(sessionState,error);
    }

    @Override
    public void onSuccess(JSONObject data, JSONObject response) throws Exception {
        // optString yields an empty string, not null, when data has no session_key.
        sessionState.sessionKey = data.optString("session_key");
    }

    @Override
    public BaseApiResponse buildResponse(boolean success, ApiState session) {
        BaseApiResponse ret = new LogoutApiResponse(success, 10001);
        if (success) {
            LogoutApiResponse response = (LogoutApiResponse) ret;
            response.setSessionKey(sessionState.sessionKey);
        }else {
            ret.error = sessionState.error;
            ret.errorMsg = sessionState.errorMsg;
        }
        ((LogoutApiResponse)ret).mLogoutScene = logoutScene;

        return ret;
    }
}
