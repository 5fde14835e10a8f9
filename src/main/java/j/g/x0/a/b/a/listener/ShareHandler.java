package j.g.x0.a.b.a.listener;

import app.share.sdk.core.client.api.item.ShareChannel;
import j.g.x0.a.b.a.model.PermissionState;
import j.g.x0.a.b.a.model.ShareContent;
import j.g.x0.a.b.a.model.ShareData;
import j.g.x0.a.b.a.model.TaskState;
import j.g.x0.a.b.a.model.TokenType;
import j.g.x0.a.b.a.model.ViewAction;
import app.share.sdk.core.client.impl.item.PanelTemplate;

/**
 * onStateChanged reports a TaskState of START, SUCCESS, FAILED or CANCELED. onPermission gives the
 * channel as a String. panelTemplateId receives a PanelTemplate instance.
 */
public interface ShareHandler {
    void onShareInfo(ShareData shareData);

    void onShareError(ShareChannel shareChannel);

    void onShare(TokenType tokenType, ViewAction viewAction, PanelTemplate panelTemplateId, ShareContent shareContent);

    void onStateChanged(TaskState taskState, String title, ShareContent shareContent);

    void onPermission(PermissionState permissionState, ShareContent shareContent, String channel);
}
