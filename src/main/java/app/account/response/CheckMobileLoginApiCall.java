/*
 * Turns the reply of a mobile-login check into a UserApiResponse. On error it keeps the raw
 * response plus three ticket strings from the error data. On success it keeps the raw response and
 * a user parsed from it. buildResponse then copies the matching set of fields into the response,
 * and processResponse reports that response, so buildResponse must run after onSuccess or onError
 * has filled the fields.
 */
package app.account.response;

import android.content.Context;

import account.info.UserInfo2;
import account.api.job.AccountApiJob;
import account.api.job.AccountEventUtils;
import account.api.job.ShareUtilsKt;
import login.flow.request.ApiRequest;
import login.flow.request.ApiState;

import com.bytedance.sdk.account.api.call.AbsApiCall;
import com.bytedance.sdk.account.api.call.BaseApiResponse;
import com.bytedance.sdk.account.api.call.UserApiResponse;

import org.json.JSONObject;

public class CheckMobileLoginApiCall extends AccountApiJob {
    public String profileKey;
    public String notLoginTicket;
    public String verifyTicket;
    public JSONObject result;
    public UserInfo2 userInfo;

    public CheckMobileLoginApiCall(Context context, ApiRequest apiRequest, AbsApiCall absApiCall) {
        super(context, apiRequest, absApiCall);
    }

    @Override
    public void onError(JSONObject data, JSONObject response) {
        this.result = response;
        // optString yields an empty string for a missing key, so after an error these three fields
        // are never null, only possibly empty.
        this.profileKey = data.optString("profile_key");
        this.notLoginTicket = data.optString("not_login_ticket");
        this.verifyTicket = data.optString("verify_ticket");
    }

    @Override
    public void processResponse(BaseApiResponse baseApiResponse) {
        // The cast holds for the object built by buildResponse below; any other BaseApiResponse
        // subtype would throw ClassCastException here.
        UserApiResponse userApiResponse = (UserApiResponse) baseApiResponse;
        ShareUtilsKt.reportApiResponse("passport_auth_check_mobile_login",
                params.getParam("platform"),
                "passport_auth_check_mobile_login",
                userApiResponse, apiCall);
    }

    @Override
    public void onSuccess(JSONObject response, JSONObject data) throws Exception {
        this.result = response;
        this.userInfo = AccountEventUtils.UserResponseHelper.createUserResult(response);
    }

    @Override
    public BaseApiResponse buildResponse(boolean success, ApiState apiState) {
        UserApiResponse userApiResponse = new UserApiResponse(success, 10054);
        if (success) {
            userApiResponse.userInfo = this.userInfo;
        } else {
            // The mapping is not one to one: the message comes from the state's token field and
            // the detail message from its ticket field.
            userApiResponse.error = apiState.errorCode;
            userApiResponse.errorMsg = apiState.token;
            userApiResponse.mDetailErrorMsg = apiState.ticket;
            userApiResponse.setProfileKey(this.profileKey);
            userApiResponse.notLoginTicket = this.notLoginTicket;
            userApiResponse.verifyTicket = this.verifyTicket;
        }
        // Set in both branches, so callers get the raw JSON on success and on failure; it stays
        // null if neither callback ran.
        userApiResponse.result = this.result;
        return userApiResponse;
    }
}
