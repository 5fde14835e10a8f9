package j.g.x0.a.b.a.listener;

import j.g.x0.a.b.a.d.ShareChannel;
import j.g.x0.a.b.a.model.PermissionState;
import j.g.x0.a.b.a.model.ShareContent;
import j.g.x0.a.b.a.model.ShareData;
import j.g.x0.a.b.a.model.TaskState;
import j.g.x0.a.b.a.model.TokenType;
import j.g.x0.a.b.a.model.ViewAction;
import app.share.item.ContentType;

/**
 * onStateChanged reports a TaskState of START, SUCCESS, FAILED or CANCELED. onPermission gives the
 * channel as a String. onShare receives the form of the shared content.
 */
public interface ShareHandler {
    void onShareInfo(ShareData shareData);

    void onShareError(ShareChannel shareChannel);

    void onShare(TokenType tokenType, ViewAction viewAction, ContentType contentType, ShareContent shareContent);

    void onStateChanged(TaskState taskState, String title, ShareContent shareContent);

    void onPermission(PermissionState permissionState, ShareContent shareContent, String channel);

    /** Same as onShare: a share view (panel, token or guide dialog) was shown, clicked or closed. */
    default void report(TokenType tokenType, ViewAction viewAction, ContentType contentType, ShareContent shareContent) {
        onShare(tokenType, viewAction, contentType, shareContent);
    }

    /** Same as onShare. */
    default void onEvent(TokenType tokenType, ViewAction viewAction, ContentType contentType, ShareContent shareContent) {
        onShare(tokenType, viewAction, contentType, shareContent);
    }

    /** Same as onShare, for the token dialogs. */
    default void onTokenEvent(TokenType tokenType, ViewAction viewAction, ContentType contentType, ShareContent shareContent) {
        onShare(tokenType, viewAction, contentType, shareContent);
    }

    /** Same as onShare. */
    default void onShareEvent(TokenType tokenType, ViewAction viewAction, ContentType contentType, ShareContent shareContent) {
        onShare(tokenType, viewAction, contentType, shareContent);
    }

    /** Same as onPermission. */
    default void onPermissionEvent(PermissionState permissionState, ShareContent shareContent, String channel) {
        onPermission(permissionState, shareContent, channel);
    }
}
