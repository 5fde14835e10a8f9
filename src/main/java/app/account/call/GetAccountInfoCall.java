/*
 * Fetches account information into a GetAccountInfoResponse. onSuccess stores a success response
 * carrying the raw reply and a UserInfo2 from createBindResult. onError stores a failure response
 * with the raw reply and an error name. buildResponse reuses whichever was stored, with the
 * caller's success flag, or builds an empty one, and adds the ApiState error code and token on
 * failure. It is reported under passport_account_info.
 */
package app.account.call;

import android.content.Context;

import com.bytedance.sdk.account.api.call.BaseApiResponse;
import com.bytedance.sdk.account.api.callback.GetAccountInfoCallback;
import com.bytedance.sdk.account.api.response.GetAccountInfoResponse;

import org.json.JSONObject;

import account.api.job.AccountApiJob;
import account.api.job.AccountEventUtils;
import account.api.job.ShareUtilsKt;
import account.api.job.AccountEventUtils.UserResponseHelper;
import login.flow.request.ApiRequest;
import login.flow.request.ApiState;

/**
 * 获取账号信息
 */
public class GetAccountInfoCall extends AccountApiJob {

    public GetAccountInfoResponse accountInfoResponse;

    public GetAccountInfoCall(Context context, ApiRequest request, GetAccountInfoCallback callback) {
        super(context, request, callback);
    }

    @Override
    public void onError(JSONObject jsonObject, JSONObject origin) {
        GetAccountInfoResponse infoResponse = new GetAccountInfoResponse(false, 10017);
        accountInfoResponse = infoResponse;
        infoResponse.result = origin;
        // name takes precedence over error_name when both are present. If neither is present,
        // errorName stays unset.
        if (jsonObject.has("name")) {
            infoResponse.errorName = jsonObject.optString("name");
        } else if (jsonObject.has("error_name")) {
            infoResponse.errorName = jsonObject.optString("error_name");
        }
    }

    @Override
    public void processResponse(BaseApiResponse response) {
        ShareUtilsKt.reportApiResponse("passport_account_info", null, null, (GetAccountInfoResponse) response, apiCall);
    }

    @Override
    public void onSuccess(JSONObject data, JSONObject origin) throws Exception {
        // The local variable shadows the field, so the assignment needs this. Afterwards both
        // names refer to the same object.
        GetAccountInfoResponse accountInfoResponse = new GetAccountInfoResponse(true, 10017);
        this.accountInfoResponse = accountInfoResponse;
        accountInfoResponse.result = data;
        accountInfoResponse.userInfo = UserResponseHelper.createBindResult(data, origin);
    }

    @Override
    public BaseApiResponse buildResponse(boolean success, ApiState state) {
        GetAccountInfoResponse response;
        if (accountInfoResponse == null) {
            response = new GetAccountInfoResponse(success, 10017);
        } else {
            response = accountInfoResponse;
            // The stored object keeps its result, userInfo or errorName, but its success flag
            // becomes the caller's value.
            response.success = success;
        }
        if (!success) {
            response.error = state.errorCode;
            response.errorMsg = state.token;
        }
        return response;
    }
}
