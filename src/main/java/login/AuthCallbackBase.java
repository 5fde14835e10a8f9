/*
 * Maps the outcome of a platform authorization step onto the login callback held by a
 * DouYinAuthParams. Both paths first report the outcome under platformName and then cast this to
 * DouYinAuthParams, so every subclass must be one. Each path ends in exactly one call to onError,
 * onCancel or onComplete when a login callback is set.
 */
package login;

import android.os.Bundle;

import account.api.job.ShareUtilsKt;
import app.account.douyinauth.DouYinAuthParams;
import app.login.callback.LoginCallback;
import login.core.AuthCallback;
import login.core.AuthResult;

/**
 * Base callback for the authorization step: reports the outcome and forwards it to the login callback.
 */
public abstract class AuthCallbackBase implements AuthCallback {

    public String platformName;

    public AuthCallbackBase(String platform) {
        this.platformName = platform;
    }

    @Override
    public void onAuthResult(AuthResult result) {
        ShareUtilsKt.reportOauthCallback(this.platformName, "auth", 0, result.errorCode, result.errorDetail, result.networkError, null);
        // Worked cases for a non-empty errorCode: detail "-2" ends in onCancel; detail "abc" fails
        // to parse, becomes -1001 and ends in onError(-1001, "abc"); a null detail also ends in
        // onError.
        DouYinAuthParams params = (DouYinAuthParams) this;
        String errorCode = result.errorCode;
        if (errorCode != null && errorCode.length() > 0) {
            Integer detailCode;
            try {
                String detail = result.errorDetail;
                if (detail == null) {
                    detailCode = null;
                } else {
                    detailCode = Integer.parseInt(detail);
                }
            } catch (Exception e) {
                detailCode = -1001;
            }
            // a detail of -2 is reported as a cancel
            if (detailCode == null || detailCode.intValue() != -2) {
                LoginCallback callback = params.loginCallback;
                if (callback != null) {
                    callback.onError(-1001, result.errorDetail);
                }
            } else {
                LoginCallback callback = params.loginCallback;
                if (callback != null) {
                    callback.onCancel();
                }
            }
        } else {
            // A null or empty errorCode gives the generic unknown error, whatever the detail
            // holds.
            LoginCallback callback = params.loginCallback;
            if (callback != null) {
                callback.onError(-1001, "unknown error");
            }
        }
    }

    @Override
    public void onAuthSuccess(Bundle token) {
        ShareUtilsKt.reportOauthCallback(this.platformName, "auth", 1, null, null, false, null);
        DouYinAuthParams params = (DouYinAuthParams) this;
        String authCode = token.getString("auth_code");
        // Success needs a non-empty auth_code; without one, it is reported as an unknown error
        // rather than completed.
        if (authCode == null || authCode.length() == 0) {
            LoginCallback callback = params.loginCallback;
            if (callback != null) {
                callback.onError(-1001, "unknown error");
            }
        } else {
            LoginCallback callback = params.loginCallback;
            if (callback != null) {
                callback.onComplete(null, null, null, authCode, "2027", null);
            }
        }
    }
}
