// Stand-in for the maker's BDAccount SDK (com.bytedance.sdk.account, not served by any registry):
// the answer to a logout request.
package com.bytedance.sdk.account.api.call;

public class LogoutApiResponse extends BaseApiResponse {

    /** The session key the server answered the logout with. */
    public String sessionKey;

    /** The scene the logout was made in, as the caller gave it. */
    public String mLogoutScene;

    public LogoutApiResponse(boolean success, int apiType) {
        super(success, apiType);
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }
}
