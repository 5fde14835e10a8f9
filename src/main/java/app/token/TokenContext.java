/*
 * Carries a PopupManager and a share id as the ClickContainer that TokenParseCallback casts back
 * to read the share id.
 */
package app.token;

import app.ug.share.sdk.lib.api.listener.ClickContainer;

public class TokenContext implements ClickContainer {
    public final PopupManager manager;
    public final String shareId;

    public TokenContext(PopupManager manager, String shareId) {
        this.manager = manager;
        this.shareId = shareId;
    }
}
