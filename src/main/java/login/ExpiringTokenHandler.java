/*
 * Turns a platform answer holding an access token and its expiry into a login or bind request on
 * the owner's account API. The outcome comes back through a new callback built on that owner. The
 * expiry is read under the key expire_in, unlike the expires_in key read by the access-token
 * handler.
 */
package login;

import android.os.Bundle;

public class ExpiringTokenHandler extends AuthHandler {

    public UserLoginBase.UserCallback loginCallback;
    public AccountBindBase.BindCallback bindCallback;

    public String accessToken;
    public long expiresIn;

    public ExpiringTokenHandler(AccountBindBase owner) {
        super(owner);
    }

    public ExpiringTokenHandler(UserLoginBase owner) {
        super(owner);
    }

    public static class Factory implements AuthHandler.HandlerFactory {
        @Override
        public AuthHandler newForLogin(UserLoginBase owner) {
            return new ExpiringTokenHandler(owner);
        }

        @Override
        public AuthHandler newForBind(AccountBindBase owner) {
            return new ExpiringTokenHandler(owner);
        }
    }

    @Override
    public void onLoginResult(Bundle bundle) {
        // Only one owner is set per handler, so this branch runs only for handlers made for login.
        if (this.loginOwner != null) {
            this.accessToken = bundle.getString("access_token");
            // A missing expire_in gives 0, which is then sent to the server as the expiry.
            this.expiresIn = bundle.getLong("expire_in", 0L);
            this.loginCallback = this.loginOwner.new UserCallback();
            this.loginOwner.accountApi.ssoWithAccessTokenLogin(
                    this.loginOwner.clientKey,
                    this.loginOwner.clientSecret,
                    this.accessToken, this.expiresIn, null,
                    this.loginCallback);
        }
    }

    @Override
    public void onBindResult(Bundle bundle) {
        if (this.bindOwner != null) {
            this.accessToken = bundle.getString("access_token");
            this.expiresIn = bundle.getLong("expire_in", 0L);
            this.bindCallback = this.bindOwner.new BindCallback();
            this.bindOwner.accountApi.ssoWithAccessTokenBind(
                    this.bindOwner.clientKey,
                    this.bindOwner.clientSecret,
                    this.accessToken, this.expiresIn, null,
                    this.bindCallback);
        }
    }
}
