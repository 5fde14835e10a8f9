/*
 * Forwards a token and secret pair from a result Bundle to the account API, for either bind or
 * login. Both result methods read the Bundle through readAuthTokenBundle first, so authToken and
 * secret are set before a new callback is created. The call then goes out with the client key,
 * client secret, both values and zero.
 */
package login;

import android.os.Bundle;

public class AuthTokenSecretAuth extends AuthHandler {

	public String authToken;
	public String secret;
	
	public UserLoginBase.UserCallback loginCallback;
	public AccountBindBase.BindCallback bindCallback;
	
	public static class AuthTokenSecretFactory implements HandlerFactory {
		@Override
		public AuthHandler newForLogin(UserLoginBase handler) {
			return new AuthTokenSecretAuth(handler);
		}

		@Override
		public AuthHandler newForBind(AccountBindBase handler) {
			return new AuthTokenSecretAuth(handler);
		}
	}
	
	public AuthTokenSecretAuth(UserLoginBase handler) {
		super(handler);
	}
	
	public AuthTokenSecretAuth(AccountBindBase handler) {
		super(handler);
	}

	@Override
	public void onBindResult(Bundle bindInfo) {
		if (null != bindHandler) {
			readAuthTokenBundle(bindInfo);
			
			bindCallback = bindHandler.new BindCallback();
			// This overload takes the secret between the token and the numeric argument.
			bindHandler.accountApi.ssoWithAccessTokenBind(
					bindHandler.clientKey,
					bindHandler.clientSecret,
					authToken,
					secret,
					0,
					null,
					bindCallback);
		}
	}


	@Override
	public void onLoginResult(Bundle bindInfo) {
		if (null != loginHandler) {
			readAuthTokenBundle(bindInfo);
			
			loginCallback = loginHandler.new UserCallback();
			loginHandler.accountApi.ssoWithAccessTokenLogin(
					loginHandler.clientKey,
					loginHandler.clientSecret,
					authToken,
					secret,
					0,
					null,
					loginCallback);
		}
	}
	
	/**
	 * A missing auth_token or secret key leaves the matching field null. Each call overwrites both
	 * fields, so values from an earlier Bundle do not survive.
	 */
	public final void readAuthTokenBundle(Bundle bindInfo) {
		authToken = bindInfo.getString("auth_token");
		String id = bindInfo.getString("id");
		String user_name = bindInfo.getString("user_name");
		secret = bindInfo.getString("secret");
	}
}
