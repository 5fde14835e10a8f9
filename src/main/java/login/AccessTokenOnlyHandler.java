/*
 * Turns a platform answer that holds only an access token into a login or bind request on the
 * owner's account API. Both result methods read access_token and build a new callback on the
 * owner. Because the bundle gives no expiry here, they pass 0 in the expiry slot.
 */
package login;

import android.os.Bundle;

public class AccessTokenOnlyHandler extends AuthHandler {

    public UserLoginBase.UserCallback loginCallback;
    public AccountBindBase.BindCallback bindCallback;

    public String accessToken;

    public AccessTokenOnlyHandler(AccountBindBase owner) {
        super(owner);
    }

    public AccessTokenOnlyHandler(UserLoginBase owner) {
        super(owner);
    }

public static class Factory implements AuthHandler.HandlerFactory {
        @Override
        public AuthHandler newForLogin(UserLoginBase owner) {
            return new AccessTokenOnlyHandler(owner);
        }

        @Override
        public AuthHandler newForBind(AccountBindBase owner) {
            return new AccessTokenOnlyHandler(owner);
        }
    }

    @Override
    public void onLoginResult(Bundle bundle) {
        // Does nothing for a handler made for a bind, since loginOwner is then null.
        if (this.loginOwner != null) {
            this.accessToken = bundle.getString("access_token");
            this.loginCallback = this.loginOwner.new UserCallback();
            this.loginOwner.accountApi.ssoWithAccessTokenLogin(
                    this.loginOwner.clientKey,
                    this.loginOwner.clientSecret,
                    this.accessToken, 0L, null,
                    this.loginCallback);
        }
    }

    @Override
    public void onBindResult(Bundle bundle) {
        if (this.bindOwner != null) {
            this.accessToken = bundle.getString("access_token");
            this.bindCallback = this.bindOwner.new BindCallback();
            this.bindOwner.accountApi.ssoWithAccessTokenBind(
                    this.bindOwner.clientKey,
                    this.bindOwner.clientSecret,
                    this.accessToken, 0L, null,
                    this.bindCallback);
        }
    }
}
