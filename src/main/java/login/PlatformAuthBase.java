/*
 * Holds what every login and bind flow shares: the account API taken from AccountApiProvider at
 * construction, the client key and secret, and a static table that maps platform names to handler
 * factories. toUserApiResponse turns a failed authorization result into a failed UserApiResponse,
 * which the bind flow passes to its error path.
 */
package login;

import android.text.TextUtils;

import com.bytedance.sdk.account.api.IBDAccountPlatformAPI;
import com.bytedance.sdk.account.api.call.UserApiResponse;

import account.api.job.AccountApiProvider;
import login.core.AuthCallback;
import login.core.AuthResult;

import java.util.HashMap;
import java.util.Map;

public abstract class PlatformAuthBase implements AuthCallback {

    public IBDAccountPlatformAPI accountApi;
    public String clientKey;
    public String clientSecret;

    /**
     * Filled once when the class loads, with eight lowercase platform keys. tiktok and aweme_v2
     * map to separate instances of the same factory type.
     */
    public static Map<String, AuthHandler.HandlerFactory> platformHandlers;

    static {
        platformHandlers = new HashMap<>();
        platformHandlers.put("google", new IdTokenHandler.Factory());
        platformHandlers.put("facebook", new AccessTokenHandler.Factory());
        platformHandlers.put("twitter", new AuthTokenSecretAuth.AuthTokenSecretFactory());
        platformHandlers.put("line", new AccessTokenOnlyHandler.Factory());
        platformHandlers.put("kakaotalk", new ExpiringTokenHandler.Factory());
        platformHandlers.put("vk", new UserProfileAuth.UserProfileFactory());
        platformHandlers.put("tiktok", new AuthCodeMobileAuth.AuthCodeMobileFactory());
        platformHandlers.put("aweme_v2", new AuthCodeMobileAuth.AuthCodeMobileFactory());
    }

    /**
     * The platform name ("aweme_v2" for Douyin) that the flows were created with.
     */
    public String getPlatform() {
        // Returns clientSecret, the second constructor argument.
        return clientSecret;
    }

    public PlatformAuthBase(String clientKey, String clientSecret) {
        this.accountApi = AccountApiProvider.get();
        this.clientKey = clientKey;
        this.clientSecret = clientSecret;
    }

    public UserApiResponse toUserApiResponse(AuthResult result) {
        // error is -1001 for a network error and -1004 otherwise, and the detail code starts equal
        // to it. For example, networkError true with errorCode "403" gives error -1001 and detail
        // 403. errorCode "abc" fails to parse, prints the trace and leaves the detail at -1001. An
        // empty errorDetail becomes a null message.
        UserApiResponse response = new UserApiResponse(false, 10047);
        int errorCode = -1004;
        if (result.networkError) {
            errorCode = -1001;
        }
        response.error = errorCode;
        response.mDetailErrorCode = errorCode;
        try {
            if (!TextUtils.isEmpty(result.errorCode)) {
                response.mDetailErrorCode = Integer.parseInt(result.errorCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        response.mDetailErrorMsg = TextUtils.isEmpty(result.errorDetail) ? null : result.errorDetail;
        return response;
    }
}
