/*
 * Resets a password with a verification ticket. buildParams prepares the request fields. The
 * callbacks capture either the new user info or the server's account-cancellation details, and
 * buildResponse packs them into a TicketResetPasswordResponse tagged 1018. processResponse reports
 * under a mobile or email event, chosen by the type string given at construction. mCancelInfo is
 * created in the constructor, so onError and buildResponse can use it without a null check.
 */
package app.account.call;

import android.content.Context;
import android.text.TextUtils;

import account.api.job.AccountApiJob;
import account.api.job.AccountEventUtils;
import account.info.UserInfo2;
import app.account.response.ApiError;
import com.bytedance.sdk.account.api.call.BaseApiResponse;
import com.bytedance.sdk.account.api.callback.TicketResetPasswordCallback;
import com.bytedance.sdk.account.api.response.TicketResetPasswordResponse;
import login.flow.request.ApiRequest;
import login.flow.request.ApiState;
import app.network.util.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TicketResetPasswordRequest extends AccountApiJob {
    public JSONObject result;
    public String mType = "";
    public UserInfo2 mUserInfo;

    public ApiError mCancelInfo;

    public TicketResetPasswordRequest(Context context, ApiRequest apiRequest, String apiType, TicketResetPasswordCallback callback) {
        super(context, apiRequest, callback);
        mType = apiType;
        mCancelInfo = new ApiError();
    }

    /**
     * Both secret values go through NetworkUtils before being put in the map, and mix_mode is
     * always "1". extraParams is copied in last, so any of its keys named password, ticket or
     * mix_mode replace the prepared values. A null extraParams is skipped.
     */
    public static Map<String, String> buildParams(String password, String code, Map<String, String> extraParams) {
        HashMap<String, String> params = new HashMap<>();
        params.put("password", NetworkUtils.xorObfuscate(password));
        params.put("ticket", NetworkUtils.xorObfuscate(code));
        params.put("mix_mode", "1");
        if (extraParams != null) {
            params.putAll(extraParams);
        }
        return params;
    }

    @Override
    public void onError(JSONObject data, JSONObject theData) {
        result = theData;
        // Fills mCancelInfo from the outer error payload; buildResponse later checks its error
        // code to decide whether to copy the cancellation fields.
        AccountEventUtils.fillLoginResponse(mCancelInfo, data);
    }

    @Override
    public void onSuccess(JSONObject data, JSONObject theData) throws Exception {
        mUserInfo = AccountEventUtils.UserResponseHelper.createBindResult(data, theData);
        result = data;
    }

    @Override
    public void processResponse(BaseApiResponse resp) {
        TicketResetPasswordResponse response = (TicketResetPasswordResponse) resp;
        // Only the exact strings "mobile" and "email" lead to a report; an empty, null or other
        // type reports nothing.
        if (!TextUtils.isEmpty(mType)) {
            if (mType.equals("mobile")) {
                AccountEventUtils.reportApiResponse("passport_mobile_reset_password", "mobile", "ticket", response, apiCall);
            } else if (mType.equals("email")) {
                AccountEventUtils.reportApiResponse("passport_email_reset_password", "email", "ticket", response, apiCall);
            }
        }
    }

    @Override
    public BaseApiResponse buildResponse(boolean success, ApiState state) {
        TicketResetPasswordResponse response = new TicketResetPasswordResponse(success, 1018);
        if (success) {
            response.userInfo = mUserInfo;
        } else {
            response.error = state.errorCode;
            response.errorMsg = state.token;

            // The cancellation fields are copied only when the stored error code is 1075; for any
            // other failure they stay unset on the response.
            if(mCancelInfo.error == 1075){
                response.mCancelApplyTime = mCancelInfo.cancelApplyTime;
                response.mCancelAvatarUrl = mCancelInfo.cancelAvatarUrl;
                response.mCancelNickName = mCancelInfo.cancelNickName;
                response.mCancelTime = mCancelInfo.cancelTime;
                response.mCancelToken = mCancelInfo.cancelToken;
            }
        }
        // result holds the success payload or the inner error object, depending on which callback
        // ran, and is attached in both outcomes.
        response.result = result;
        return response;
    }
}
