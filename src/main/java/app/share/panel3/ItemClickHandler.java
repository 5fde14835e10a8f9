package app.share.panel3;

import android.view.View;

import account.api.job.ShareUtilsKt;
import j.g.x0.a.b.a.d.ShareItem;

/**
 * The panel callback a SharePanel2 hands its dialog: item clicks (from ShareItemAdapter) come
 * here, and the dialog reaches the panel through outer when it is dismissed.
 */
public class ItemClickHandler implements SharePanel.PanelCallback {

    public final SharePanel2 outer;

    public ItemClickHandler(SharePanel2 outer) {
        this.outer = outer;
    }

    public void onItemClick(View view, boolean dismiss, ShareItem item) {
        // The click time is stored so performShare can report the delay between the click and the
        // share.
        ShareUtilsKt.lastCheckTime = System.currentTimeMillis();
        if (outer.panelContent.getOnPanelActionCallback() != null) {
            outer.panelContent.getOnPanelActionCallback().onResult(item);
        }
        outer.hasClicked = true;
        outer.clickedView = view;
        // While infos load, the click is stored instead of run. Only the latest item and view are
        // kept, and the replay always dismisses the panel.
        if (outer.isLoadingInfo) {
            if (outer.dialog != null) {
                outer.dialog.showProgress();
            }
            outer.pendingItem = item;
            outer.hasPendingAction = true;
        } else {
            outer.performShare(view, dismiss, item);
        }
    }
}
