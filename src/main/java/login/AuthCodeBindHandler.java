/*
 * Exchanges a platform auth code for a login or a bind on the owner's account API. When withMobile
 * is set, it uses a variant that also binds a mobile number. Each result method reads auth_code,
 * builds a new callback on the owner, and makes one of two calls depending on withMobile.
 */
package login;

import android.os.Bundle;

/**
 * Handler for authentication operations.
 */
public class AuthCodeBindHandler extends AuthHandler {

    public AccountBindBase.BindCallback bindCallback;
    public UserLoginBase.UserCallback loginCallback;
    /**
     * Set only by the login constructor, from whether the owner is already logged in. The bind
     * constructor leaves it false, so the bindWithMobile branch runs only if this public field is
     * set from outside.
     */
    public boolean withMobile;
    public String authCode;

    public AuthCodeBindHandler(AccountBindBase owner) {
        super(owner);
    }

    public AuthCodeBindHandler(UserLoginBase owner) {
        super(owner);
        this.withMobile = this.loginOwner.loggedIn;
    }

public static class Factory implements AuthHandler.HandlerFactory {
        @Override
        public AuthHandler newForLogin(UserLoginBase owner) {
            return new AuthCodeBindHandler(owner);
        }

        @Override
        public AuthHandler newForBind(AccountBindBase owner) {
            return new AuthCodeBindHandler(owner);
        }
    }

    @Override
    public void onLoginResult(Bundle bundle) {
        if (this.loginOwner != null) {
            this.authCode = bundle.getString("auth_code");
            this.loginCallback = this.loginOwner.new UserCallback();
            // A logged-in user goes through the bind-mobile login call; anyone else gets a plain
            // auth-code login with expiry 0.
            if (this.withMobile) {
                this.loginOwner.accountApi.ssoWithAuthCodeBindMobileLogin(
                    this.loginOwner.clientKey,
                    this.loginOwner.clientSecret,
                    this.authCode,
                    null, false, false, null,
                    this.loginCallback);
            } else {
                this.loginOwner.accountApi.ssoWithAuthCodeLogin(
                    this.loginOwner.clientKey,
                    this.loginOwner.clientSecret,
                    this.authCode,
                    0L, null, this.loginCallback);
            }
        }
    }

    @Override
    public void onBindResult(Bundle bundle) {
        if (this.bindOwner != null) {
            this.authCode = bundle.getString("auth_code");
            this.bindCallback = this.bindOwner.new BindCallback();
            // The mobile bind passes only the key, secret, code and callback, with nulls and 0 in
            // every other slot.
            if (this.withMobile) {
                this.bindOwner.accountApi.bindWithMobile(
                    this.bindOwner.clientKey,
                    this.bindOwner.clientSecret,
                    this.authCode,
                    null, null, null, null, 0L,
                    null, null, null,
                    this.bindCallback);
            } else {
                this.bindOwner.accountApi.ssoWithAuthCodeBind(
                    this.bindOwner.clientKey,
                    this.bindOwner.clientSecret,
                    this.authCode,
                    0L, null, this.bindCallback);
            }
        }
    }
}
