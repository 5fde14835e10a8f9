/*
 * Drives one share panel. The constructor tags the share content, loads the panel's channels as a
 * single page and hands them to the dialog with an ItemClickHandler, and performShare turns a
 * clicked item into an actual share. performShare works on a clone of the content, merges in the
 * ShareInfo that matches the channel (entries that ShareInfoListener collects into shareInfos),
 * and lets the panel callbacks see the share and the action callback claim it. Otherwise it shares
 * through the item, then reports the click and can dismiss the dialog.
 */
package app.share.panel3;

import android.app.Activity;
import android.view.View;

import com.bytedance.ug.sdk.share.api.panel.PanelContent;
import com.bytedance.ug.sdk.share.impl.network.model.ShareInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import account.api.job.ShareUtilsKt;
import j.g.x0.a.b.a.d.ShareChannel;
import j.g.x0.a.b.a.d.ShareItem;
import j.g.x0.a.b.a.listener.Marker;
import j.g.x0.a.b.a.model.ShareContent;
import app.token.check.ShareManager;
import app.share.util2.ShareUtils;

public class SharePanel2 {

    public WeakReference<Activity> activityRef;
    public ShareContent shareContent;
    public PanelContent panelContent;

    public List<ShareInfo> shareInfos;
    public SharePanel dialog;
    public volatile boolean isLoadingInfo;
    public boolean hasClicked;
    public ShareItem pendingItem;
    public View clickedView;
    public SharePanel.PanelCallback actionListener;

    public SharePanel2(final PanelContent panel, SharePanel dialog) {
        this.dialog = dialog;
        this.panelContent = panel;
        this.shareContent = panelContent.getShareContent();

        // Without share content the constructor stops here, so activityRef, shareInfos and
        // actionListener stay null and the dialog is never initialised.
        if (shareContent == null) {
            return;
        }
        shareContent.setPanelId(panelContent.getPanelId());
        shareContent.setResourceId(panelContent.getResourceId());

        //add share token
        ShareUtils.appendShareToken(shareContent, UUID.randomUUID().toString());

        activityRef = new WeakReference<>(panelContent.getActivity());
        shareInfos = new ArrayList<>();
        actionListener = new ItemClickHandler(this);

        List<ShareItem> items = ShareManager.InstanceHolder.instance.getChannelsForPanel(panel.getPanelId());

        // All channels go on one page; the items callback's onLoaded receives this same list
        // before init2, so it can change the pages the dialog shows.
        ArrayList<List<ShareItem>> pages = new ArrayList<>();
        pages.add(items);

        if (panel.getPanelItemsCallback() != null) {
            panel.getPanelItemsCallback().onLoaded(dialog, pages);
        }
        dialog.init2(panel, pages, actionListener);
    }

    /**
     * Set while a click waits for share infos; ShareInfoListener replays the saved pendingItem and
     * clickedView and then clears it.
     */
    public volatile boolean hasPendingAction;

    public void performShare(View view, boolean dismiss, ShareItem item) {
        if (item == null) {
            return;
        }
        // Each share works on a clone, so per-channel changes and applied share infos do not leak
        // into shareContent or into later clicks.
        ShareContent localShareContent = shareContent.clone();

        ShareChannel shareItem = item.getChannel();

        if (shareItem != null) {
            ShareUtilsKt.reportChannelClickFailed(0, System.currentTimeMillis() - ShareUtilsKt.lastCheckTime);
            localShareContent.setShareChannelType(shareItem);

            if (panelContent.getPanelItemsCallback() != null) {
                panelContent.getPanelItemsCallback().onSelect(localShareContent);
            }

            // The type is read back after onSelect, since that callback receives the same object
            // and may change it.
            ShareChannel itemType = localShareContent.getShareChanelType();

            ShareContent finalShareContent = localShareContent;
            if (itemType != null) {
                // apply the share info that belongs to the chosen channel
                for (ShareInfo shareInfo : shareInfos) {
                    ShareChannel channel = ShareChannel.getShareItemType(shareInfo.getChannel());
                    if (channel == null) {
                        continue;
                    }
                    // Only the first share info whose channel maps to the chosen type is applied;
                    // entries with unrecognised channels are skipped.
                    if (channel == itemType) {
                        finalShareContent = ShareInfo.applyToShareModel(shareInfo, finalShareContent);
                        break;
                    }
                }
            } else {
                finalShareContent = null;
            }

            if (panelContent.getPanelItemsCallback() != null) {
                panelContent.getPanelItemsCallback().onRemove(finalShareContent);
            }

            Marker shareListener = new Marker() {
            };

            // Copy-link content keeps its token as it is; every other channel gets its existing
            // token appended again after the share info was applied.
            if (finalShareContent.getShareChanelType() == ShareChannel.COPY_LINK) {
            } else {
                ShareUtils.appendShareToken(finalShareContent, finalShareContent.getShareToken());
            }
            // A true result from handleResult means the client performed the share itself, so
            // item.shareWith is skipped; otherwise sharing needs a live activity and is silently
            // skipped if it has been collected.
            if (panelContent.getOnPanelActionCallback() != null && panelContent.getOnPanelActionCallback().handleResult(item, finalShareContent, shareListener)) {
                //handled by clients
            } else {
                Activity activity = activityRef.get();
                if (activity != null) {
                    item.shareWith(activity, view, finalShareContent);
                }
            }

            ShareUtilsKt.reportChannelClick(finalShareContent, true, null);
        } else {
            // Items without a channel skip the channel-type lookup and onRemove; onSelect still
            // sees the clone, and the click is reported with false plus the item's share text.
            if (panelContent.getPanelItemsCallback() != null) {
                panelContent.getPanelItemsCallback().onSelect(localShareContent);
            }

            if (localShareContent.getShareChanelType() == ShareChannel.COPY_LINK) {
            } else {
                ShareUtils.appendShareToken(localShareContent, localShareContent.getShareToken());
            }

            // the token of the first WeChat or QQ share info is applied
            for (ShareInfo shareInfo : shareInfos) {
                ShareChannel channel = ShareChannel.getShareItemType(shareInfo.getChannel());
                if (channel == ShareChannel.WX || channel == ShareChannel.WX_TIMELINE
                        || channel == ShareChannel.QQ || channel == ShareChannel.QZONE) {
                    localShareContent = ShareInfo.applyTokenToShareModel(shareInfo, localShareContent);
                    break;
                }
            }

            Marker shareListener = new Marker() {
            };

            if (panelContent.getOnPanelActionCallback() != null && panelContent.getOnPanelActionCallback().handleResult(item, localShareContent, shareListener)) {
                //handled by clients
            } else {
                Activity activity = activityRef.get();
                if (activity != null) {
                    item.shareWith(activity, view, localShareContent);
                }
            }
            ShareUtilsKt.reportChannelClick(localShareContent, false, item.getShareText());
        }

        // Dismissal needs a live, non-finishing activity and a showing dialog; any exception from
        // dismiss is swallowed, so the share still counts as done.
        if (dismiss) {
            Activity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                if (dialog != null && dialog.isShowing()) {
                    try {
                        dialog.dismiss();
                    } catch (Throwable ignored) {
                    }
                }
            }
        }
    }
}
