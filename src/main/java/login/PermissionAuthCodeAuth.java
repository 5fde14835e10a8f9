/*
 * Forwards an authorization code from a result Bundle to the account API's auth-code bind or login
 * call. Both flows send the owning handler's client key and client secret, zero and null, so the
 * two paths make calls of the same shape. Each result method reads the Bundle inline, stores a
 * fresh callback in a field, and returns without action when its handler is absent.
 */
package login;

import android.os.Bundle;

public class PermissionAuthCodeAuth extends AuthHandler {
	public String authCode;
	
	public UserLoginBase.UserCallback loginCallback;
	public AccountBindBase.BindCallback bindCallback;
	
	public static class PermissionAuthCodeFactory implements HandlerFactory {
		@Override
		public AuthHandler newForLogin(UserLoginBase handler) {
			return new PermissionAuthCodeAuth(handler);
		}

		@Override
		public AuthHandler newForBind(AccountBindBase handler) {
			return new PermissionAuthCodeAuth(handler);
		}
	}
	
	public PermissionAuthCodeAuth(UserLoginBase handler) {
		super(handler);
	}
	
	public PermissionAuthCodeAuth(AccountBindBase handler) {
		super(handler);
	}

	@Override
	public void onBindResult(Bundle bindInfo) {
		if (null != bindHandler) {
			// A missing auth_code yields null. The state and grantedPermissions values are read
			// alongside it, but only the code goes to the API call below.
			authCode = bindInfo.getString("auth_code");
			String state = bindInfo.getString("state");
			String grantedPermissions = bindInfo.getString("grantedPermissions");
			
			bindCallback = bindHandler.new BindCallback();
			bindHandler.accountApi.ssoWithAuthCodeBind(
					bindHandler.clientKey,
					bindHandler.clientSecret,
					authCode,
					0,
					null,
					bindCallback);
		}
	}


	@Override
	public void onLoginResult(Bundle bindInfo) {
		if (null != loginHandler) {
			authCode = bindInfo.getString("auth_code");
			String state = bindInfo.getString("state");
			String grantedPermissions = bindInfo.getString("grantedPermissions");
			
			loginCallback = loginHandler.new UserCallback();
			// Login passes the client secret here too, matching the bind call's arguments apart
			// from the callback type.
			loginHandler.accountApi.ssoWithAuthCodeLogin(
					loginHandler.clientKey,
					loginHandler.clientSecret,
					authCode,
					0,
					null,
					loginCallback);
		}
	}
}
