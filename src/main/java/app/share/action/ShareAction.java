/*
 * Prepares share content from a panel request and hands it to the dispatcher for the chosen
 * channel. The constructor copies the request's activity, text and content, and stamps a shared
 * start time. share() clones the content, merges any matching per-channel info, and lets the
 * optional checker take over. Otherwise it appends the token, starts the share and reports the
 * outcome with the elapsed time.
 */
package app.share.action;

import android.app.Activity;

import com.bytedance.ug.sdk.share.impl.network.model.ShareInfo;

import account.api.job.ShareUtilsKt;
import app.share.dialog.ShareTag;
import app.share.model.SharePanelModel;
import app.share3.ShareDispatcher;
import app.share.ui.progress.LoadingDialogController;
import app.share.util2.Logger2;
import app.share.util2.ShareUtils;
import j.g.x0.a.b.a.d.ShareChannel;
import j.g.x0.a.b.a.listener.Marker;
import j.g.x0.a.b.a.listener.TokenChecker;
import j.g.x0.a.b.a.model.ShareContent;

import java.util.List;

public class ShareAction {
	public ShareContent shareModel;
	public SharePanelModel shareRequest;
	public TokenChecker interceptor;
	public Activity activity;
	public String panelId;
	public ShareTag progressView;

	public ShareAction(final SharePanelModel shareActionRequest) {
		// The static start time is shared by every instance, so the elapsed times reported in
		// share() count from the most recent construction.
		ShareUtilsKt.lastCheckTime = System.currentTimeMillis();
		if (shareActionRequest != null) {
			this.shareRequest = shareActionRequest;
			this.activity = shareActionRequest.activity;
			this.panelId = shareActionRequest.shareText;
			this.shareModel = shareActionRequest.shareContent;
			this.shareModel.setFrom("exposed");
			this.shareModel.setPanelId(this.panelId);
			this.shareModel.setResourceId(null);
			this.interceptor = shareActionRequest.channelConfig;
		}
	}

	public void share() {
		ShareContent shareContent = this.shareModel;
		if (shareContent != null && shareContent.getShareChanelType() != null) {
			// The per-channel merge below is applied to this clone, not to the stored model.
			final ShareContent clone = this.shareModel.clone();
			ShareChannel shareChanelType = clone.getShareChanelType();
			List<ShareInfo> list = this.shareRequest.shareInfos;
			ShareContent contentToShare = clone;
			if (list != null) {
				// Only the first info whose channel maps to the content's channel is applied; with
				// no match or a null list the clone is shared as it is.
				for (ShareInfo shareInfo : list) {
					ShareChannel shareItemType = ShareChannel.getShareItemType(shareInfo.getChannel());
					if (shareItemType != null && shareItemType == shareChanelType) {
						contentToShare = ShareInfo.applyToShareModel(shareInfo, clone);
						break;
					}
				}
			}
			Marker interVar = new Marker() {
			};
			// A checker whose verify returns true takes over, and nothing further runs here; with
			// no checker, or a false result, the share goes ahead.
			if (this.interceptor == null || !this.interceptor.verify(contentToShare, interVar)) {
				if (contentToShare.getShareChanelType() != ShareChannel.COPY_LINK) {
					ShareUtils.appendShareToken(contentToShare, contentToShare.getShareToken());
				}
				// A true result reports success and then passes 1 with the elapsed milliseconds; a
				// false result passes 3 instead.
				if (ShareDispatcher.startShare(this.activity, contentToShare)) {
					ShareUtilsKt.reportShareSuccess(contentToShare, ShareUtils.canShareAsLink(contentToShare));
					ShareUtilsKt.reportChannelClickFailed(1, System.currentTimeMillis() - ShareUtilsKt.lastCheckTime);
					return;
				}
				ShareUtilsKt.reportChannelClickFailed(3, System.currentTimeMillis() - ShareUtilsKt.lastCheckTime);
			}
		}
	}

	public void hideProgress() {
		if (this.progressView == null) {
			return;
		}
		// The finally clears the field on every path past the null check, even when the view is
		// not showing. A view that is not a LoadingDialogController fails the cast and is only
		// logged.
		try {
			LoadingDialogController loadingDialogController = (LoadingDialogController) this.progressView;
			if (!loadingDialogController.isLoadingShowing()) {
				return;
			}
			loadingDialogController.dismissLoading();
		} catch (Exception e) {
			Logger2.logError("Logger", e.toString());
		} finally {
			this.progressView = null;
		}
	}
}
