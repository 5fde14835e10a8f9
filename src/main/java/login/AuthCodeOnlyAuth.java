/*
 * Handles a result Bundle by forwarding only its authorization code to the account API's auth-code
 * bind or login call, with the client key and a null second argument. The factory creates one
 * instance per bind or login handler. Each result method stores the code and a fresh callback in
 * fields before making the call.
 */
package login;

import android.os.Bundle;

public class AuthCodeOnlyAuth extends AuthHandler {
	public UserLoginBase.UserCallback loginCallback;
	public AccountBindBase.BindCallback bindCallback;
	
	public String authCode;
	
	public static class AuthCodeOnlyFactory implements HandlerFactory {
		@Override
		public AuthHandler newForLogin(UserLoginBase handler) {
			return new AuthCodeOnlyAuth(handler);
		}
		
		@Override
		public AuthHandler newForBind(AccountBindBase handler) {
			return new AuthCodeOnlyAuth(handler);
		}
	}
	
	public AuthCodeOnlyAuth(UserLoginBase handler) {
		super(handler);
	}
	
	public AuthCodeOnlyAuth(AccountBindBase handler) {
		super(handler);
	}
	
	@Override
	public void onBindResult(Bundle bindInfo) {
		if (bindHandler != null) {
			// A missing auth_code key yields null, which is forwarded as is.
			authCode = bindInfo.getString("auth_code");
			bindCallback = bindHandler.new BindCallback();
        	bindHandler.accountApi.ssoWithAuthCodeBind(
        			bindHandler.clientKey,
        			null,
        			authCode,
        			0,
        			null,
        			bindCallback);
		}
	}
	
	@Override
	public void onLoginResult(Bundle bindInfo) {
		if (loginHandler != null) {
			authCode = bindInfo.getString("auth_code");
			loginCallback = loginHandler.new UserCallback();
			loginHandler.accountApi.ssoWithAuthCodeLogin(
					loginHandler.clientKey,
					null,
					authCode,
					0,
					null,
					loginCallback);
		}
	}
}
