/*
 * Contract for one-click carrier login: request a masked phone number, request a login token, and
 * expose the cached session.
 */
package app.auth.carrier.task;

import login.core.AuthCallback;

public interface OneClickService {
    
    void requestNumber(String appId, String appKey, int sceneCode, AuthCallback callback);
    
    void requestLoginToken(int sceneCode, AuthCallback callback);
    
    TokenCache getSession();
    
}
