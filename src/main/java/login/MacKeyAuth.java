/*
 * Sends an access token plus a one-entry map carrying a MAC key to the account API, for either
 * bind or login. Both flows pass the client key, a null second argument and zero. readMacKeyBundle
 * runs first in each result method, rebuilding the map, and then a new callback is created on the
 * owning handler.
 */
package login;

import android.os.Bundle;

import java.util.HashMap;

public class MacKeyAuth extends AuthHandler {

	public String accessToken;
	public String macKey;
	/**
	 * Rebuilt on every read, and holds exactly one entry, keyed "mac_key".
	 */
	public HashMap<String,String> macKeyMap;
	
	public UserLoginBase.UserCallback loginCallback;
	public AccountBindBase.BindCallback bindCallback;
	
	public static class MacKeyFactory implements HandlerFactory {
		@Override
		public AuthHandler newForLogin(UserLoginBase handler) {
			return new MacKeyAuth(handler);
		}

		@Override
		public AuthHandler newForBind(AccountBindBase handler) {
			return new MacKeyAuth(handler);
		}
	}
	
	public MacKeyAuth(UserLoginBase handler) {
		super(handler);
	}
	
	public MacKeyAuth(AccountBindBase handler) {
		super(handler);
	}

	@Override
	public void onBindResult(Bundle bindInfo) {
		if (null != bindHandler) {
			readMacKeyBundle(bindInfo);
			
			bindCallback = bindHandler.new BindCallback();
			// The map goes into the argument slot where other handlers pass null, with no client
			// secret and zero as the numeric argument.
			bindHandler.accountApi.ssoWithAccessTokenBind(
					bindHandler.clientKey,
					null,
					accessToken,
					0,
					macKeyMap,
					bindCallback);
		}
	}


	@Override
	public void onLoginResult(Bundle bindInfo) {
		if (null != loginHandler) {
			readMacKeyBundle(bindInfo);
			
			loginCallback = loginHandler.new UserCallback();
			loginHandler.accountApi.ssoWithAccessTokenLogin(
					loginHandler.clientKey,
					null,
					accessToken,
					0,
					macKeyMap,
					loginCallback);
		}
	}
	
	public final void readMacKeyBundle(Bundle bindInfo) {
		accessToken = bindInfo.getString("access_token");
		macKey = bindInfo.getString("mac_key");
		
		macKeyMap = new HashMap<String, String>();
		// HashMap accepts a null value, so a missing mac_key still gives a one-entry map whose
		// value is null.
		macKeyMap.put("mac_key", macKey);
	}
}
