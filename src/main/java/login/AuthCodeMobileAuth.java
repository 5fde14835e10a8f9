/*
 * Sends an authorization code from a result Bundle to the account API, choosing between a
 * mobile-specific call and the plain auth-code call by the mobile flag. The login constructor
 * copies the handler's loggedIn state into the flag, and the bind constructor clears it. Each
 * result method reads the code, makes a new callback on its owning handler and dispatches exactly
 * one API call.
 */
package login;

import android.os.Bundle;

public class AuthCodeMobileAuth extends AuthHandler {
	public String authCode;
	/**
	 * True selects the mobile variants in both result methods. The field is public, so it can be
	 * changed after construction.
	 */
	public boolean mobile;
	
	public UserLoginBase.UserCallback loginCallback;
	public AccountBindBase.BindCallback bindCallback;
	
	public static class AuthCodeMobileFactory implements HandlerFactory {
		@Override
		public AuthHandler newForLogin(UserLoginBase handler) {
			return new AuthCodeMobileAuth(handler);
		}

		@Override
		public AuthHandler newForBind(AccountBindBase handler) {
			return new AuthCodeMobileAuth(handler);
		}
	}
	
	public AuthCodeMobileAuth(UserLoginBase handler) {
		super(handler);
		// A login handler that is already logged in takes the mobile login path.
		mobile = handler.loggedIn;
	}
	
	public AuthCodeMobileAuth(AccountBindBase handler) {
		super(handler);
		mobile = false;
	}

	@Override
	public void onBindResult(Bundle bindInfo) {
		if (null != bindHandler) {
			readAuthCodeBundle(bindInfo);
			
			bindCallback = bindHandler.new BindCallback();
			// For an instance built by the bind constructor this is false, unless the public field
			// was changed afterwards.
			if (mobile) {
				bindHandler.accountApi.bindWithMobile(
						bindHandler.clientKey,
						bindHandler.clientSecret,
						authCode,
						null,
						null,
						null,
						null,
						0,
						null,
						null,
						null,
						bindCallback);
			}
			else {
				bindHandler.accountApi.ssoWithAuthCodeBind(
						bindHandler.clientKey,
						bindHandler.clientSecret,
						authCode,
						0,
						null,
						bindCallback);
			}
		}
	}


	@Override
	public void onLoginResult(Bundle bindInfo) {
		if (null != loginHandler) {
			readAuthCodeBundle(bindInfo);
			loginCallback = loginHandler.new UserCallback();
			
			if (mobile) {
				// Mobile login passes the client secret, a null, two false flags and a null before
				// the callback, instead of the zero-and-null pair of the plain login.
				loginHandler.accountApi.ssoWithAuthCodeBindMobileLogin(
						loginHandler.clientKey,
						loginHandler.clientSecret,
						authCode,
						null,
						false,
						false,
						null,
						loginCallback);
			}
			else {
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
	
	/**
	 * Only auth_code is kept in a field; a missing key leaves authCode null, and that null is
	 * passed on unchanged.
	 */
	public final void readAuthCodeBundle(Bundle b) {
		authCode = b.getString("auth_code");
		String state = b.getString("state");
		String granted_permission = b.getString("granted_permission");
		Bundle extras = b.getBundle("extras");
	}
}
