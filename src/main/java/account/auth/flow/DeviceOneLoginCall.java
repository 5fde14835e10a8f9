/*
 * Sends a GET to /passport/device/one_login/ and turns the reply into a UserApiResponse of type
 * 10037. Unlike the other jobs here, it keeps results in its own fields rather than on a params
 * object. onSuccess stores the parsed user info, and onError fills cancelState through
 * AccountEventUtils.fillLoginResponse; both keep the raw response in result. buildResponse copies
 * either the user info or the cancelState fields into the response, and processResponse reports
 * the outcome as a passport_device_one_login event.
 */
package account.auth.flow;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.account.api.BDAccountNetApi;
import com.bytedance.sdk.account.api.call.BaseApiResponse;
import com.bytedance.sdk.account.api.call.UserApiResponse;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import account.info.UserInfo2;
import account.api.job.AccountApiJob;
import account.api.job.AccountEventUtils;
import account.api.job.ShareUtilsKt;
import account.api.job.AccountEventUtils.UserResponseHelper;
import login.flow.request.ApiRequest;
import login.flow.request.ApiState;
import app.account.response.ApiError;
import app.network.util.NetworkUtils;

public class DeviceOneLoginCall extends AccountApiJob {
    /**
     * Created up front so buildResponse can read it on failure even if onError never ran; in that
     * case the response gets whatever a fresh ApiError holds.
     */
    public ApiError cancelState = new ApiError();
    /**
     * Raw response from whichever handler ran. It stays null if neither ran and is passed on as
     * the response's result either way.
     */
    public JSONObject result;
    public UserInfo2 userInfo;

    /**
     * Builds a GET request. encrypted sets the "encrypted" flag and also picks whether userId goes
     * out as sec_user_id or user_id. Empty strings and a null lastLoginWay or lastLoginTime leave
     * their keys out of the query.
     */
    public static DeviceOneLoginCall createOneLogin(Context context, String userId, boolean encrypted, String dTicket, Integer lastLoginWay, Long lastLoginTime, String lastLoginPlatform) {
        String url = BDAccountNetApi.getUrl("/passport/device/one_login/");
        HashMap hashMap = new HashMap();
        hashMap.put("encrypted", encrypted ? "1" : "0");
        hashMap.put("mix_mode", "1");
        if (!TextUtils.isEmpty(userId)) {
            // an encrypted id is sent as sec_user_id, a plain one as user_id
            if (encrypted) {
                hashMap.put("sec_user_id", userId);
            } else {
                hashMap.put("user_id", userId);
            }
        }
        if (!TextUtils.isEmpty(dTicket)) {
            hashMap.put("d_ticket", NetworkUtils.xorObfuscate(dTicket));
        }
        if (lastLoginWay != null) {
            hashMap.put("last_login_way", String.valueOf(lastLoginWay));
        }
        if (lastLoginTime != null) {
            hashMap.put("last_login_time", String.valueOf(lastLoginTime));
        }
        if (!TextUtils.isEmpty(lastLoginPlatform)) {
            hashMap.put("last_login_platform", lastLoginPlatform);
        }
        return new DeviceOneLoginCall(context, new ApiRequest(url, "get", hashMap, null));
    }

    public DeviceOneLoginCall(Context context, ApiRequest apiRequest) {
        super(context, apiRequest, null);
    }

    @Override
    public void onError(JSONObject data, JSONObject response) {
        AccountEventUtils.fillLoginResponse(this.cancelState, data);
        this.result = response;
    }

    @Override
    public void processResponse(BaseApiResponse baseApiResponse) {
        UserApiResponse userApiResponse = (UserApiResponse) baseApiResponse;
        try {
            JSONObject jSONObject = new JSONObject();
            // A success event carries only result 1. A failure carries result 0 plus the error
            // code and message from the response, so the event records why the call failed.
            if (userApiResponse.success) {
                jSONObject.put("result", 1);
            } else {
                jSONObject.put("result", 0);
                jSONObject.put("errCode", userApiResponse.error);
                jSONObject.put("errDesc", userApiResponse.errorMsg);
            }
            ShareUtilsKt.sendPassportEvent("passport_device_one_login", jSONObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(JSONObject response, JSONObject data) throws Exception {
        this.userInfo = UserResponseHelper.createBindResult(response, data);
        this.result = response;
    }

    @Override
    public BaseApiResponse buildResponse(boolean success, ApiState state) {
        UserApiResponse userApiResponse = new UserApiResponse(success, 10037);
        if (success) {
            userApiResponse.userInfo = this.userInfo;
        } else {
            // On failure each cancellation and account field parsed by onError is copied one by
            // one, so a new ApiError field reaches callers only if a matching line is added here.
            userApiResponse.error = this.cancelState.error;
            userApiResponse.errorMsg = this.cancelState.errorMsg;
            userApiResponse.mCancelApplyTime = this.cancelState.cancelApplyTime;
            userApiResponse.mCancelTime = this.cancelState.cancelTime;
            userApiResponse.mCancelAvatarUrl = this.cancelState.cancelAvatarUrl;
            userApiResponse.mCancelNickName = this.cancelState.cancelNickName;
            userApiResponse.mCancelToken = this.cancelState.cancelToken;
            userApiResponse.setProfileKey(this.cancelState.profileKey);
            userApiResponse.mSharkTicket = this.cancelState.sharkTicket;
        }
        // result is set in both branches, so callers get the raw response on success and on
        // failure.
        userApiResponse.result = this.result;
        return userApiResponse;
    }
}
