package login;

import android.content.Context;
import android.os.Bundle;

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
        @Override
        public void onSuccess(UserApiResponse response) {
            onBindSuccess(response);
        }

        @Override
        public void onError(UserApiResponse response, int error) {
            onBindError(response);
        }
    }

    /**
     * The handler working on the current bind; the same field as {@link #handler}.
     */
    public AuthHandler getDelegate() {
        return handler;
    }

    public void setDelegate(AuthHandler delegate) {
        this.handler = delegate;
    }

    /**
     * The platform granted access for the bind; data holds what it returned.
     */
    public abstract void onSuccess(Bundle data);

    /**
     * The bind failed; response carries the error code, message and raw result.
     */
    public abstract void onBindError(UserApiResponse response);

    /**
     * The server bound the platform account. Subclasses that show the result override this.
     */
    public void onBindSuccess(UserApiResponse response) {
    }

    @Override
    public void onAuthSuccess(Bundle token) {
        onSuccess(token);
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
