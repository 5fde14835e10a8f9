/*
 * Authorizes a share channel for an app id and tag, taking a StatusListener, or revokes that
 * authorization.
 */
package j.g.x0.a.b.a.bridge;

import j.g.x0.a.b.a.listener.StatusListener;
import j.g.x0.a.b.a.model.ShareContent;

public interface AuthBridge {
    void authorize(ShareContent shareContent, String channel, String appId, String tag, StatusListener listener);

    void revoke(ShareContent shareContent, String channel, String appId, String tag);
}
