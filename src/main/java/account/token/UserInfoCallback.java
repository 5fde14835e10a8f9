/*
 * Handles the account info request that TokenBeatManager makes for a logged-out user with no cache
 * entry, and records the attempt in the request cache whether the request succeeds or fails.
 */
package account.token;

import account.api.job.ShareUtilsKt;
import account.info.UserInfo2;
import account.request.RequestCacheHelper;
import com.bytedance.sdk.account.api.call.BaseApiResponse;
import com.bytedance.sdk.account.api.callback.GetAccountInfoCallback;
import com.bytedance.sdk.account.api.response.GetAccountInfoResponse;

public class UserInfoCallback extends GetAccountInfoCallback {
    public final String cacheKey;

    public UserInfoCallback(TokenBeatManager tokenBeatManager, String cacheKey2) {
        this.cacheKey = cacheKey2;
    }

    @Override
    public void onError(BaseApiResponse baseApiResponse, int i) {
        // Writes the entry under cacheKey with System.currentTimeMillis() + 86400000, one day
        // ahead.
        RequestCacheHelper.getInstance().putCache(this.cacheKey, null, "whatever", System.currentTimeMillis() + 86400000L);
    }

    @Override
    public void onSuccess(BaseApiResponse baseApiResponse) {
        UserInfo2 userInfo2 = ((GetAccountInfoResponse) baseApiResponse).userInfo;
        // User info with a positive expireTime is reported as a login status error.
        if (userInfo2 != null && userInfo2.expireTime > 0L) {
            ShareUtilsKt.sendPassportEvent("syn_login_status_error", null);
        }
        RequestCacheHelper.getInstance().putCache(this.cacheKey, null, "whatever", System.currentTimeMillis() + 86400000L);
    }
}
