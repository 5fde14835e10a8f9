/*
 * Turns a result Bundle holding an access token and its expiry into an account-API call for either
 * a bind or a login flow. The nested factory builds one instance per owning handler. Each result
 * method first parses the Bundle into fields through readAccessTokenBundle. It then creates a
 * fresh callback on the owning handler and passes the parsed values to the API.
 */
package login;

import android.os.Bundle;

public class AccessTokenAuth extends AuthHandler {

	public String accessToken;
	public long expiresIn;
	public String expiresInText;
	
	public UserLoginBase.UserCallback loginCallback;
	public AccountBindBase.BindCallback bindCallback;
	
	public static class AccessTokenFactory implements HandlerFactory {
		@Override
		public AuthHandler newForLogin(UserLoginBase handler) {
			return new AccessTokenAuth(handler);
		}

		@Override
		public AuthHandler newForBind(AccountBindBase handler) {
			return new AccessTokenAuth(handler);
		}
	}
	
	public AccessTokenAuth(UserLoginBase handler) {
		super(handler);
	}
	
	public AccessTokenAuth(AccountBindBase handler) {
		super(handler);
	}

	@Override
	public void onBindResult(Bundle bindInfo) {
		if (bindHandler != null) {
			readAccessTokenBundle(bindInfo);
			
			// Inner-class creation ties the callback to this bind handler; each result replaces
			// any callback stored earlier.
			bindCallback = bindHandler.new BindCallback();
			bindHandler.accountApi.ssoWithAccessTokenBind(
					bindHandler.clientKey,
					bindHandler.clientSecret,
					accessToken,
					expiresIn,
					null,
					bindCallback);
		}
	}
	
	@Override
	public void onLoginResult(Bundle bindInfo) {
		if (loginHandler != null) {
			readAccessTokenBundle(bindInfo);
			
			loginCallback = loginHandler.new UserCallback();
			// Unlike the bind path, the second argument is a fixed string literal rather than the
			// client secret.
			loginHandler.accountApi.ssoWithAccessTokenLogin(
					loginHandler.clientKey,
					"qzone_sns",
					accessToken,
					expiresIn,
					null,
					loginCallback);
		}
	}
	
	public final void readAccessTokenBundle(Bundle bindInfo) {
		String openId = bindInfo.getString("openid");
		accessToken = bindInfo.getString("access_token");
		expiresInText = bindInfo.getString("expires_in");
		// Long.parseLong throws NumberFormatException for both null and non-numeric text. A
		// missing or malformed value such as "abc" therefore yields 0, while "3600" yields 3600.
		try {
			expiresIn = Long.parseLong(expiresInText);
		}
		catch (NumberFormatException ex) {
			expiresIn = 0;
		}
	}
}
