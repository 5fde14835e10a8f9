/*
 * Sets out the share panel contract: init2 supplies the content, the item rows and the callback,
 * and progress is shown and hidden apart from the panel itself.
 */
package app.share.panel3;

import com.bytedance.ug.sdk.share.api.panel.PanelContent;

import java.util.List;

import j.g.x0.a.b.a.d.ShareItem;

public interface SharePanel {

	void show();

	boolean isShowing();

	void init2(PanelContent panelContent,
			List<List<ShareItem>> rows,
			PanelCallback callback);

	void showProgress();

	void hideProgress();

	void dismiss();

	interface PanelCallback {
	}
}
