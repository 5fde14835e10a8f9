/*
 * Logs in with a ticket. onSuccess or onError stores a LoginByTicketResponse with raw data,
 * captcha and, on success, user info; onError also fills cancelInfo from the body. buildResponse
 * reuses that stored object, forces its success flag, and on failure adds the ApiState error and,
 * for code 1075, the cancellation details. processResponse reports it under
 * passport_auth_one_login_by_ticket.
 */
package app.account.call;

import android.content.Context;

import com.bytedance.sdk.account.api.call.BaseApiResponse;
import com.bytedance.sdk.account.api.callback.LoginByTicketCallback;
import com.bytedance.sdk.account.api.response.LoginByTicketResponse;

import account.api.job.AccountApiJob;
import account.api.job.AccountEventUtils;
import account.api.job.ShareUtilsKt;
import app.account.response.ApiError;
import login.flow.request.ApiRequest;
import login.flow.request.ApiState;

import org.json.JSONObject;

public class OneLoginByTicketCall extends AccountApiJob {

    public LoginByTicketResponse response;

    /**
     * Created up front so buildResponse can read its error code even when onError never ran.
     */
    public ApiError cancelInfo = new ApiError();

    public OneLoginByTicketCall(Context context, ApiRequest apiRequest, LoginByTicketCallback callback) {
        super(context, apiRequest, callback);
    }

    @Override
    public BaseApiResponse buildResponse(boolean success, ApiState state) {
        LoginByTicketResponse resp = null;
        if (response != null) {
            resp = response;
            // The passed flag overrides the one set in onSuccess or onError.
            resp.success = success;
        } else {
            resp = new LoginByTicketResponse(success, 10014);
        }
        if (!success) {
            resp.error = state.errorCode;
            resp.errorMsg = state.token;

            // Account pending cancellation: pass the cancel details on
            if (cancelInfo.error == 1075) {
                resp.mCancelApplyTime = cancelInfo.cancelApplyTime;
                resp.mCancelAvatarUrl = cancelInfo.cancelAvatarUrl;
                resp.mCancelNickName = cancelInfo.cancelNickName;
                resp.mCancelTime = cancelInfo.cancelTime;
                resp.mCancelToken = cancelInfo.cancelToken;
            }
        }
        return resp;
    }

    @Override
    public void processResponse(BaseApiResponse response) {
        LoginByTicketResponse bindResp = (LoginByTicketResponse) response;
        ShareUtilsKt.reportApiResponse("passport_auth_one_login_by_ticket", null, null, bindResp, apiCall);
    }

    @Override
    public void onSuccess(JSONObject response, JSONObject data) throws Exception {
        LoginByTicketResponse resp = new LoginByTicketResponse(true, 10014);
        this.response = resp;
        resp.rawData = data;
        resp.userInfo = AccountEventUtils.UserResponseHelper.createBindResult(response, data);
        // optString yields an empty string when captcha is absent.
        resp.mErrorCaptcha = data.optString("captcha");

    }

    @Override
    public void onError(JSONObject response, JSONObject data) {
        LoginByTicketResponse resp = new LoginByTicketResponse(false, 10014);
        this.response = resp;
        // On error the whole body, not the data object, is kept as rawData and searched for
        // captcha.
        resp.rawData = response;
        resp.mErrorCaptcha = response.optString("captcha");
        // Fills cancelInfo from the body; buildResponse copies its fields only when its error is
        // 1075.
        AccountEventUtils.fillLoginResponse(cancelInfo, response);
    }

}
