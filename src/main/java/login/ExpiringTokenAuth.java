/*
 * Passes an access token and a numeric expiry read from a result Bundle to the account API's
 * access-token bind or login call. Both flows send the owning handler's client key and secret,
 * with null before the callback. The reader runs before the callback is created, so the fields
 * hold the current Bundle's values when the call is made.
 */
package login;

import android.os.Bundle;

public class ExpiringTokenAuth extends AuthHandler {
	
	public String accessToken;
	/**
	 * Boxed Long, filled by auto-boxing the primitive that Bundle.getLong returns, so it is
	 * non-null after any read.
	 */
	public Long expiresIn;
	
	public UserLoginBase.UserCallback loginCallback;
	public AccountBindBase.BindCallback bindCallback;
	
	public static class ExpiringTokenFactory implements HandlerFactory {
		@Override
		public AuthHandler newForLogin(UserLoginBase handler) {
			return new ExpiringTokenAuth(handler);
		}

		@Override
		public AuthHandler newForBind(AccountBindBase handler) {
			return new ExpiringTokenAuth(handler);
		}
	}
	
	public ExpiringTokenAuth(UserLoginBase handler) {
		super(handler);
	}
	
	public ExpiringTokenAuth(AccountBindBase handler) {
		super(handler);
	}

	@Override
	public void onBindResult(Bundle bindInfo) {
		if (null != bindHandler) {
			readExpiringTokenBundle(bindInfo);
			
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
		if (null != loginHandler) {
			readExpiringTokenBundle(bindInfo);
			
			loginCallback = loginHandler.new UserCallback();
			loginHandler.accountApi.ssoWithAccessTokenLogin(
					loginHandler.clientKey,
					loginHandler.clientSecret,
					accessToken,
					expiresIn,
					null,
					loginCallback);
		}
	}
	
	public final void readExpiringTokenBundle(Bundle bindInfo) {
		accessToken = bindInfo.getString("access_token");
		// getLong returns 0 when the key is absent or holds a non-long value. For example, a
		// String "3600" stored under this key gives 0 rather than 3600.
		expiresIn = bindInfo.getLong("expires_in");
		String openId = bindInfo.getString("uid");
		String refreshToken = bindInfo.getString("refresh_token");
	}
	
}
