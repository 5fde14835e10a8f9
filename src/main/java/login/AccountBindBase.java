package login;

import android.content.Context;

import com.bytedance.sdk.account.api.call.UserApiResponse;

import account.api.job.ShareUtilsKt;
import account.platform.callback.PlatformBindCallback;
import app.account.douyinauth.DouYinAuthorizeCenter;
import login.core.AuthCallback;
import login.core.AuthResult;

/**
 * Account binding management.
 */
public abstract class AccountBindBase extends PlatformAuthBase implements AuthCallback {

    public AuthHandler handler;

    public AccountBindBase(Context context, String appId, String appSecret) {
        super(appId, appSecret);
    }

public class BindCallback extends PlatformBindCallback {
    }

/**
 * The clientSecret field is passed as the platform argument, with "bind" and status 0. The cast
 * requires every subclass to be a DouYinAuthorizeCenter.
 */
@Override
    public void onAuthResult(AuthResult data) {
        ShareUtilsKt.reportOauthCallback(this.clientSecret, "bind", 0, data.errorCode, data.errorDetail, data.networkError, null);
        UserApiResponse response = this.toUserApiResponse(data);
((DouYinAuthorizeCenter) this).onBindError(response);
    }
}
