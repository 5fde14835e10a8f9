/*
 * Receives the result of a share-info request for a SharePanel2, stores the non-null entries in
 * the panel's shareInfos and, if a click arrived while loading, replays that share. Success and
 * failure both clear isLoadingInfo first; failure replays the click without adding any infos.
 */
package app.share.panel3;

import com.bytedance.ug.sdk.share.impl.network.model.ShareInfo;

import java.util.List;

import j.g.x0.a.b.a.listener.ShareInfoCallback;

public class ShareInfoListener implements ShareInfoCallback {

    public final SharePanel2 panel;

    public ShareInfoListener(SharePanel2 panel) {
        this.panel = panel;
    }

    @Override
    public void onShareInfos(List<ShareInfo> shareInfoList) {
        panel.isLoadingInfo = false;
        if (shareInfoList != null) {
            for (ShareInfo shareInfo : shareInfoList) {
                if (shareInfo != null) {
                    panel.shareInfos.add(shareInfo);
                }
            }
        }

        // The deferred click is replayed with dismiss set to true, using the view and item the
        // panel saved, so the panel closes after sharing.
        if (panel.hasPendingAction) {
            if (panel.dialog != null) {
                panel.dialog.hideProgress();
            }
            panel.performShare(panel.clickedView, true, panel.pendingItem);
            panel.hasPendingAction = false;
        }

    }

    @Override
    public void onFailed() {
        panel.isLoadingInfo = false;
        if (panel.hasPendingAction) {
            if (panel.dialog != null) {
                panel.dialog.hideProgress();
            }
            panel.performShare(panel.clickedView, true, panel.pendingItem);
            panel.hasPendingAction = false;
        }
    }
}
