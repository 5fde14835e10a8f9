/*
 * Collects the result of a user-info request into one shared holder object. onSuccess parses the
 * user from the response into the holder, and onError copies the error fields from the error data
 * into it. buildResponse builds a UserApiResponse from the holder and then sets either the user or
 * the error code and message, depending on the success flag. processResponse reports the finished
 * response.
 */
package app.account.response;

import android.content.Context;

import account.api.job.AccountApiJob;
import account.api.job.AccountEventUtils;
import account.api.job.ShareUtilsKt;
import login.flow.request.ApiRequest;
import login.flow.request.ApiState;

import com.bytedance.sdk.account.api.call.AbsApiCall;
import com.bytedance.sdk.account.api.call.BaseApiResponse;
import com.bytedance.sdk.account.api.call.UserApiResponse;

import org.json.JSONObject;

public class UserInfoApiCall extends AccountApiJob {
    /**
     * A single holder for the life of this job, so every callback writes into the same object and
     * buildResponse reads whatever they left there.
     */
    public UserInfoHolder holder = new UserInfoHolder();

    public UserInfoApiCall(Context context, ApiRequest apiRequest, AbsApiCall absApiCall) {
        super(context, apiRequest, absApiCall);
    }

    @Override
    public void onSuccess(JSONObject response, JSONObject data) throws Exception {
        UserInfoHolder userInfoHolder = holder;
        AccountEventUtils.UserResponseHelper.setUserInfoFromJson(response, userInfoHolder);
    }

    @Override
    public void onError(JSONObject data, JSONObject response) {
        AccountEventUtils.UserResponseHelper.parseErrorFields(holder, data);
    }

    @Override
    public BaseApiResponse buildResponse(boolean success, ApiState apiState) {
        // The helper builds the base response from the holder; the branch below then overrides the
        // user or the error fields.
        UserApiResponse userApiResponse = AccountEventUtils.UserResponseHelper.buildUserApiResponse(holder, success, 0);
        if (success) {
            userApiResponse.userInfo = holder.userInfo;
        } else {
            UserInfoHolder userInfoHolder = holder;
            userApiResponse.error = userInfoHolder.error;
            userApiResponse.errorMsg = userInfoHolder.errorMsg;
        }
        return userApiResponse;
    }

    @Override
    public void processResponse(BaseApiResponse baseApiResponse) {
        ShareUtilsKt.reportApiResponse("2_user_info", params.getParam("platform"), null, (UserApiResponse) baseApiResponse, apiCall);
    }

    /**
     * Adds nothing of its own; it takes userInfo, the detail message and the entry fields from
     * AuthResultData, and error and errorMsg through its parent chain.
     */
    public static class UserInfoHolder extends AuthResultData {
    }
}
