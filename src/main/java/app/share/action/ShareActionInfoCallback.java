/*
 * Carries the result of the share-info request back into a ShareAction. On success the received
 * per-channel infos are stored before sharing; on failure the earlier list stays. Both paths hide
 * progress when the checker reports invalid, then call share().
 */
package app.share.action;

import com.bytedance.ug.sdk.share.impl.network.model.ShareInfo;

import java.util.List;

public class ShareActionInfoCallback implements j.g.x0.a.b.a.listener.ShareInfoCallback {

	public final ShareAction action;

	public ShareActionInfoCallback(ShareAction shareAction) {
		this.action = shareAction;
	}

	@Override
	public void onShareInfos(List<ShareInfo> list) {
		action.shareRequest.shareInfos = list;
		if (action.interceptor != null && !action.interceptor.isValid()) {
			action.hideProgress();
		}
		action.share();
	}

	@Override
	public void onFailed() {
		if (action.interceptor != null && !action.interceptor.isValid()) {
			action.hideProgress();
		}
		action.share();
	}
}
