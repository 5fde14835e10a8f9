/*
 * Forwards an authorization code from a result Bundle to the account API's auth-code bind or login
 * call. Both flows pass a fixed string literal as the second argument, then zero and null. Each
 * result method calls readWeixinBundle first, so authCode is current before a fresh callback is
 * created on the owning handler.
 */
package login;

import android.os.Bundle;

public class WeixinAuthCodeAuth extends AuthHandler {
	public String authCode;
	
	public UserLoginBase.UserCallback loginCallback;
	public AccountBindBase.BindCallback bindCallback;

	public static class WeixinAuthCodeFactory implements HandlerFactory {
		@Override
		public AuthHandler newForLogin(UserLoginBase handler) {
			return new WeixinAuthCodeAuth(handler);
		}
		
		@Override
		public AuthHandler newForBind(AccountBindBase handler) {
			return new WeixinAuthCodeAuth(handler);
		}
	}
	
	public WeixinAuthCodeAuth(UserLoginBase handler) {
		super(handler);
	}
	
	public WeixinAuthCodeAuth(AccountBindBase handler) {
		super(handler);
	}
	
	@Override
	public void onBindResult(Bundle bindInfo) {
		if (bindHandler != null) {
			readWeixinBundle(bindInfo);
			bindCallback = bindHandler.new BindCallback();
        	// Bind and login send identical arguments apart from the callback type, unlike
        	// handlers that pass the client secret in this slot.
        	bindHandler.accountApi.ssoWithAuthCodeBind(
        			bindHandler.clientKey,
        			"weixin",
        			authCode,
        			0,
        			null,
        			bindCallback);
		}
	}
	
	@Override
	public void onLoginResult(Bundle bindInfo) {
		if (loginHandler != null) {
			readWeixinBundle(bindInfo);
			loginCallback = loginHandler.new UserCallback();
			loginHandler.accountApi.ssoWithAuthCodeLogin(
					loginHandler.clientKey,
					"weixin",
					authCode,
					0,
					null,
					loginCallback);
		}
	}
	
	/**
	 * Stores auth_code in the field, null if absent; the other keys are read into locals only.
	 */
	public final void readWeixinBundle(Bundle data) {
		authCode = data.getString("auth_code");
		String state = data.getString("state");
		String url = data.getString("url");
		String openId = data.getString("openId");
	}
}
