/*
 * Turns a platform answer carrying an ID token into an access-token login or bind on the owner's
 * account API. It passes null as the access token, followed by the ID token and its expiry. Each
 * result method first fills idToken and tokenExpiration through readTokenInfo, then builds a new
 * callback on the owner and makes the call.
 */
package login;

import android.os.Bundle;

import login.settings.IdTokenSettings;
import login.registry.ServiceLocator;

public class IdTokenHandler extends AuthHandler {

    public AccountBindBase.BindCallback bindCallback;
    public UserLoginBase.UserCallback loginCallback;

    public String idToken;
    public long tokenExpiration;

    public IdTokenHandler(AccountBindBase owner) {
        super(owner);
    }

    public IdTokenHandler(UserLoginBase owner) {
        super(owner);
    }

    public static class Factory implements AuthHandler.HandlerFactory {

        @Override
        public AuthHandler newForLogin(UserLoginBase login) {
            return new IdTokenHandler(login);
        }

        @Override
        public AuthHandler newForBind(AccountBindBase bind) {
            return new IdTokenHandler(bind);
        }
    }

    @Override
    public void onLoginResult(Bundle bundle) {
        if (this.loginOwner != null) {
            // Flag 0 reads the idToken and expire_in keys.
            this.readTokenInfo(bundle, 0);
            this.loginCallback = this.loginOwner.new UserCallback();
            this.loginOwner.accountApi.ssoWithAccessTokenLogin(
                    this.loginOwner.clientKey,
                    this.loginOwner.clientSecret,
                    null, this.idToken, this.tokenExpiration, null,
                    this.loginCallback);
        }
    }

    @Override
    public void onBindResult(Bundle bundle) {
        if (this.bindOwner != null) {
this.readTokenInfo(bundle, 0);
            this.bindCallback = this.bindOwner.new BindCallback();
            this.bindOwner.accountApi.ssoWithAccessTokenBind(
                    this.bindOwner.clientKey,
                    this.bindOwner.clientSecret,
                    null, this.idToken, this.tokenExpiration, null,
                    this.bindCallback);
        }
    }

    /**
     * Picks the bundle keys by flags. Flag 0 uses readIdTokenFromBundle. Flag 1 does the same only
     * when IdTokenSettings is registered and enabled; otherwise it reads id_token and
     * access_token_expiration_time. Any other value reads those two keys directly. Missing long
     * values give 0.
     */
    public final void readTokenInfo(Bundle bundle, int flags) {
        if (flags == 0) {
            this.readIdTokenFromBundle(bundle);
        } else if (flags == 1) {
            IdTokenSettings settings = ServiceLocator.get(IdTokenSettings.class);
            if (settings == null || !settings.isEnabled()) {
                this.idToken = bundle.getString("id_token");
                this.tokenExpiration = bundle.getLong("access_token_expiration_time");
            } else {
                this.readIdTokenFromBundle(bundle);
            }
        } else {
            this.idToken = bundle.getString("id_token");
            this.tokenExpiration = bundle.getLong("access_token_expiration_time");
        }
    }

    /**
     * Fills idToken from the idToken key and tokenExpiration from expire_in, which is 0 when
     * absent.
     */
    public final void readIdTokenFromBundle(Bundle bundle) {
        String email = bundle.getString("id");
        this.idToken = bundle.getString("idToken");
        this.tokenExpiration = bundle.getLong("expire_in", 0L);
        String displayName = bundle.getString("display_name");
    }
}
