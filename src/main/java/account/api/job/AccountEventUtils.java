package account.api.job;

import android.text.TextUtils;

import com.bytedance.sdk.account.api.call.AbsApiCall;
import com.bytedance.sdk.account.api.call.BaseApiResponse;

import com.bytedance.sdk.account.api.call.UserApiResponse;

import org.json.JSONObject;

import account.info.UserInfo2;
import app.account.response.ApiError;
import app.account.response.AuthResultData;
import passport.api.params.BaseParams;

/**
 * Reports the outcome of account API calls.
 */
public final class AccountEventUtils {

    private AccountEventUtils() {
    }

    /**
     * Reports one call's answer under event: how the account was named (accountType, e.g.
     * "mobile") and the way of the call (e.g. "ticket") when given, whether it succeeded, and on
     * failure its error code and message. call is the callback the answer goes to.
     */
    public static void reportApiResponse(String event, String accountType, String way, BaseApiResponse response, AbsApiCall call) {
        try {
            JSONObject params = new JSONObject();
            if (!TextUtils.isEmpty(accountType)) {
                params.put("account_type", accountType);
            }
            if (!TextUtils.isEmpty(way)) {
                params.put("way", way);
            }
            if (response != null && !TextUtils.isEmpty(response.mRequestUrl)) {
                params.put("url", response.mRequestUrl);
            }
            boolean success = response != null && response.success;
            params.put("status", success ? "success" : "fail");
            if (response != null && !success) {
                params.put("error_code", response.error);
                params.put("fail_info", response.errorMsg == null ? "" : response.errorMsg);
                params.put("detail_error_code", response.mDetailErrorCode);
            }
            ShareUtilsKt.sendPassportEvent(event, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the error answer of an account job into state: the error code ("error_code", else
     * "code"), the message ("description"), and what the server adds for a login that cannot go
     * on: for an account being logged off (error 1075) when the cancellation was applied for and
     * takes effect, its avatar, name and the token that revokes it; the profile key and shark
     * ticket of a login that needs more verification. A null state or answer changes nothing.
     */
    public static void fillLoginResponse(ApiError state, JSONObject error) {
        if (state == null || error == null) {
            return;
        }
        state.error = error.has("error_code") ? error.optInt("error_code", state.error) : error.optInt("code", state.error);
        state.errorMsg = error.optString("description");
        state.cancelApplyTime = error.optLong("apply_time", error.optLong("cancel_apply_time"));
        state.cancelTime = error.optLong("cancel_time");
        state.cancelAvatarUrl = error.optString("avatar_url");
        state.cancelNickName = error.optString("nick_name", error.optString("screen_name"));
        state.cancelToken = error.optString("token");
        state.profileKey = error.optString("profile_key");
        state.sharkTicket = error.optString("shark_ticket");
    }

    /**
     * Copies the error answer of a mobile job into its parameter object: the error code
     * ("error_code", else "code"), the message ("description") and the captcha the server asks
     * for (error, empty when none).
     */
    public static void parseCaptchaResponse(BaseParams params, JSONObject error) {
        if (params == null || error == null) {
            return;
        }
        params.code = error.has("error_code") ? error.optInt("error_code", params.code) : error.optInt("code", params.code);
        params.errorMsg = error.optString("description");
        params.error = error.optString("captcha");
    }

    /**
     * Turns the answers of the account jobs into the signed-in user.
     */
    public static final class UserResponseHelper {

        private UserResponseHelper() {
        }

        /**
         * The user of a login/bind answer: response is the whole answer, data its "data" object
         * (kept as the user's extra JSON).
         */
        public static UserInfo2 createBindResult(JSONObject response, JSONObject data) {
            UserInfo2 userInfo = new UserInfo2(response, data);
            fillUser(userInfo, data != null ? data : userInfo.dataJson);
            return userInfo;
        }

        /**
         * The user of an answer whose "data" object describes the user; null for a null answer.
         */
        public static UserInfo2 createUserResult(JSONObject response) {
            if (response == null) {
                return null;
            }
            UserInfo2 userInfo = new UserInfo2(response);
            fillUser(userInfo, userInfo.dataJson);
            return userInfo;
        }

        /** Keeps the user of a successful answer in state. */
        public static void setUserInfoFromJson(JSONObject response, AuthResultData state) {
            state.userInfo = createUserResult(response);
        }

        /** Keeps the error of a failed answer in state (see fillLoginResponse). */
        public static void parseErrorFields(AuthResultData state, JSONObject error) {
            fillLoginResponse(state, error);
            if (error != null) {
                state.detailErrorMsg = error.optString("description");
            }
        }

        /**
         * The user response of a job: on success the user kept in state, on failure the error
         * code and messages kept in state.
         */
        public static UserApiResponse buildUserApiResponse(AuthResultData state, boolean success, int apiType) {
            UserApiResponse response = new UserApiResponse(success, apiType);
            if (success) {
                response.userInfo = state.userInfo;
            } else {
                response.error = state.error;
                response.errorMsg = state.errorMsg;
                response.mDetailErrorMsg = state.detailErrorMsg;
            }
            return response;
        }

        private static void fillUser(UserInfo2 userInfo, JSONObject data) {
            userInfo.loggedIn = true;
            if (data == null) {
                return;
            }
            userInfo.uid = data.optString("user_id");
            userInfo.setUserId(data.optLong("user_id"));
            userInfo.secUserId = data.optString("sec_user_id");
            userInfo.screenName = data.optString("screen_name", data.optString("name"));
            userInfo.avatarUrl = data.optString("avatar_url");
            userInfo.mobile = data.optString("mobile");
            userInfo.hasPassword = data.optBoolean("has_password");
            userInfo.verified = data.optBoolean("user_verified");
            userInfo.token = data.optString("session_key");
            long expire = data.optLong("expire_time", data.optLong("session_expire"));
            if (expire > 0L) {
                userInfo.setExpireTime(expire);
            }
        }
    }
}
