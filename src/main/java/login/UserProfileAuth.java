/*
 * Forwards an access token and secret taken from a profile-style result Bundle to the account API,
 * for either bind or login. Both flows call readProfileBundle first, then build a new callback on
 * the owning handler. They then pass the client key, client secret, token, secret, zero and null.
 * Returns without action when the matching handler is absent.
 */
package login;

import android.os.Bundle;

public class UserProfileAuth extends AuthHandler {

	public String accessToken;
	public String secret;
	
	public UserLoginBase.UserCallback loginCallback;
	public AccountBindBase.BindCallback bindCallback;
	
	public static class UserProfileFactory implements HandlerFactory {
		@Override
		public AuthHandler newForLogin(UserLoginBase handler) {
			return new UserProfileAuth(handler);
		}

		@Override
		public AuthHandler newForBind(AccountBindBase handler) {
			return new UserProfileAuth(handler);
		}
	}
	
	public UserProfileAuth(UserLoginBase handler) {
		super(handler);
	}
	
	public UserProfileAuth(AccountBindBase handler) {
		super(handler);
	}

	@Override
	public void onBindResult(Bundle bindInfo) {
		if (null != bindHandler) {
			readProfileBundle(bindInfo);
			
			bindCallback = bindHandler.new BindCallback();
			// Uses the overload that takes the secret between the token and the numeric argument.
			bindHandler.accountApi.ssoWithAccessTokenBind(
					bindHandler.clientKey,
					bindHandler.clientSecret,
					accessToken,
					secret,
					0,
					null,
					bindCallback);
		}
	}


	@Override
	public void onLoginResult(Bundle bindInfo) {
		if (null != loginHandler) {
			readProfileBundle(bindInfo);
			
			loginCallback = loginHandler.new UserCallback();
			loginHandler.accountApi.ssoWithAccessTokenLogin(
					loginHandler.clientKey,
					loginHandler.clientSecret,
					accessToken,
					secret,
					0,
					null,
					loginCallback);
		}
	}
	
	/**
	 * Only access_token and secret are kept in fields. getInt and getLong return 0 for absent keys
	 * and getString returns null, so a Bundle with missing keys does not throw here.
	 */
	public final void readProfileBundle(Bundle bindInfo) {
		accessToken = bindInfo.getString("access_token");
		int user_id = bindInfo.getInt("user_id");
		secret = bindInfo.getString("secret");
		long created = bindInfo.getLong("created");
		String email = bindInfo.getString("email");
		String phone = bindInfo.getString("phone");
		String phone_access_key = bindInfo.getString("phone_access_key");
		
	}
}
