/*
 * Exchanges a platform auth code for a login or a bind on the owner's account API. Both result
 * methods read auth_code and build a new callback on the owner. They pass the client key, null
 * where the other handlers pass the client secret, and 0 as the expiry.
 */
package login;

import android.os.Bundle;

public class AuthCodeHandler extends AuthHandler {

    public UserLoginBase.UserCallback loginCallback;
    public AccountBindBase.BindCallback bindCallback;

    public String authCode;

    public AuthCodeHandler(AccountBindBase owner) {
        super(owner);
    }

    public AuthCodeHandler(UserLoginBase owner) {
        super(owner);
    }

public static class Factory implements AuthHandler.HandlerFactory {
        @Override
        public AuthHandler newForLogin(UserLoginBase owner) {
            return new AuthCodeHandler(owner);
        }

        @Override
        public AuthHandler newForBind(AccountBindBase owner) {
            return new AuthCodeHandler(owner);
        }
    }

    @Override
    public void onLoginResult(Bundle bundle) {
        // Ignored when the handler was built for a bind, since loginOwner is then null.
        if (this.loginOwner != null) {
            this.authCode = bundle.getString("auth_code");
            this.loginCallback = this.loginOwner.new UserCallback();
            this.loginOwner.accountApi.ssoWithAuthCodeLogin(
                this.loginOwner.clientKey,
                null, this.authCode, 0L, null,
                this.loginCallback);
        }
    }

    @Override
    public void onBindResult(Bundle bundle) {
        if (this.bindOwner != null) {
            this.authCode = bundle.getString("auth_code");
            this.bindCallback = this.bindOwner.new BindCallback();
            this.bindOwner.accountApi.ssoWithAuthCodeBind(
                this.bindOwner.clientKey,
                null, this.authCode, 0L, null,
                this.bindCallback);
        }
    }
}
