/*
 * Handles a platform answer carrying an access token and its expiry, for either a login owner or a
 * bind owner. Each result method reads the token from the bundle and passes it, with the owner's
 * client key and secret, to the matching access-token call on the owner's account API. The outcome
 * comes back through a new callback built on that owner.
 */
package login;

import android.os.Bundle;

public class AccessTokenHandler extends AuthHandler {

    public AccountBindBase.BindCallback bindCallback;
    public UserLoginBase.UserCallback loginCallback;
    public String accessToken;
    public long expiresIn;

    public AccessTokenHandler(AccountBindBase owner) {
        super(owner);
    }

    public AccessTokenHandler(UserLoginBase owner) {
        super(owner);
    }

public static class Factory implements AuthHandler.HandlerFactory {
        @Override
        public AuthHandler newForLogin(UserLoginBase owner) {
            return new AccessTokenHandler(owner);
        }

        @Override
        public AuthHandler newForBind(AccountBindBase owner) {
            return new AccessTokenHandler(owner);
        }
    }

    @Override
    public void onLoginResult(Bundle bundle) {
        // Only the owner passed to the constructor is non-null, so a handler built for a bind
        // ignores login results.
        if (this.loginOwner != null) {
            this.readToken(bundle);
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
            this.readToken(bundle);
            this.bindCallback = this.bindOwner.new BindCallback();
            this.bindOwner.accountApi.ssoWithAccessTokenBind(
                this.bindOwner.clientKey,
                this.bindOwner.clientSecret,
                this.accessToken, this.expiresIn, null,
                this.bindCallback);
        }
    }

    /**
     * Reads access_token and expires_in; when expires_in is missing, Bundle.getLong returns 0, and
     * that 0 is sent as the expiry.
     */
    public final void readToken(Bundle bundle) {
        this.accessToken = bundle.getString("access_token");
        String userId = bundle.getString("user_id");
        this.expiresIn = bundle.getLong("expires_in");
    }
}
