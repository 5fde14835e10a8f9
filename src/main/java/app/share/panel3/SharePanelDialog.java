/*
 * Shows the share panel as a bottom dialog: one horizontal list per non-empty item row, thin
 * dividers between rows, and a cancel button. init2 must run before creation, because onCreate
 * inflates the layout, measures the screen, binds the views and then adds the rows. A posted
 * PanelLayoutTask later sets each row's spacing and adapter. Every dismiss reports a cancel to the
 * panel's action callback.
 */
package app.share.panel3;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.android.pi.R;
import com.bytedance.ug.sdk.share.api.panel.PanelContent;

import account.api.job.ShareUtilsKt;
import app.share.ShareController;
import app.share.panel3.SharePanel.PanelCallback;
import app.share.ui.progress.LoadingDialogController;
import app.share.dialog.ShareTag;
import app.share.util2.Logger2;
import j.g.x0.a.b.a.d.ShareItem;

import java.util.List;

public class SharePanelDialog extends ShareDialogView implements SharePanel {

	public ShareTag progressView;

	public PanelContent panelContent;
	public List<List<ShareItem>> rows;
	public PanelCallback actionCallback;

	public ViewGroup rootView;
	public ViewGroup rowContainer;
	public TextView cancelButton;

	public Resources resources;
	public Window window;
	public String cancelText = "";
	public int screenWidth;

	public SharePanelDialog(Activity activity) {
		super(activity, R.style.share_sdk_detail_more_dlg);
	}

	@Override
	public void showProgress() {
		// The loading view is found only once: the share content's own view comes first, then the
		// image loader's. It must be a LoadingDialogController, and panelContent must already be
		// set by init2.
		if (progressView == null) {
			if (panelContent.getShareContent() != null) {
				progressView = panelContent.getShareContent().getShareProgressView();
			}
			if (progressView == null) {
				progressView = ShareController.getImageLoader().getShareProgressView(activity);
			}
		}
		// While the view is already showing, further calls do nothing.
		if (progressView != null && !((LoadingDialogController) progressView).isLoadingShowing()) {
			((LoadingDialogController) progressView).showLoading();
		}
	}

	@Override
	public void init2(PanelContent panelContent, List<List<ShareItem>> rows, PanelCallback callback) {
		this.activity = panelContent.getActivity();
		// Resources are cached here for the dimension lookups in PanelLayoutTask.
		this.resources = activity.getResources();
		this.panelContent = panelContent;
		// Empty cancel text keeps the default empty string, so bindViews leaves the layout's own
		// label.
		if (!TextUtils.isEmpty(panelContent.getCancelText())) {
			this.cancelText = panelContent.getCancelText();
		}
		this.rows = rows;
		this.actionCallback = callback;
	}

	public void addRows() {
		if (rows == null || rows.size() == 0) {
			return;
		}
		// childIndex counts each inserted view so rows and dividers stay in order. For three
		// non-empty rows the container gets row, line, row, line, row: five children.
		int childIndex = 0;
		for (int i = 0; i < rows.size(); i++) {
			List<ShareItem> row = rows.get(i);
			RecyclerView itemRV = null;
			if (row != null && row.size() != 0) {
				itemRV = new RecyclerView(activity, null);
				itemRV.setMinimumHeight(
						(int) ShareUtilsKt.dpToPx(activity, 108.0f));
				LinearLayoutManager layoutManager =
						new LinearLayoutManager(
								activity, RecyclerView.HORIZONTAL, false);
				itemRV.setLayoutManager(
						layoutManager);
				itemRV.setHasFixedSize(true);
				ShareItemAdapter adapter =
						new ShareItemAdapter(
								activity, row, panelContent, actionCallback);
				// Spacing and the adapter wait for a post so the list has been attached and can
				// report its width.
				Runnable runnable =
						new PanelLayoutTask(
								this, itemRV, adapter);
				itemRV.post(
						runnable);
			}
			if (itemRV != null) {
				FrameLayout.LayoutParams layoutParams =
						new FrameLayout.LayoutParams(
								FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				rowContainer.addView(
						itemRV, childIndex++, layoutParams);
				// A divider follows every row index except the last, with its height forced to 1
				// px.
				if (rows.size() > 1 && i != rows.size() - 1) {
					View line = new View(activity);
					line.setBackgroundColor(ContextCompat.getColor(activity, R.color.share_sdk_panel_line));
					FrameLayout.LayoutParams lineLayoutParams =
							new FrameLayout.LayoutParams(
									FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
					lineLayoutParams.height = 1;
					rowContainer.addView(line, childIndex++, lineLayoutParams);
				}
			}
		}
	}

	@Override
	public void hideProgress() {
		// As with the ShareAction version, the finally clears the field even when the view was not
		// showing, so the next showProgress looks it up again.
		if (progressView == null) {
			return;
		}

		try {
			if (((LoadingDialogController) progressView).isLoadingShowing()) {
				((LoadingDialogController) progressView).dismissLoading();
			} else {
				return;
			}
		} catch (Exception e) {
			Logger2.logError("Logger", e.toString());
		} finally {
			progressView = null;
		}
	}

	/**
	 * findViewById needs the content view, so this runs after setContentView in onCreate.
	 */
	public void bindViews() {
		rootView =
				findViewById(
						R.id.dialog_root);
		cancelButton = findViewById(R.id.cancel_btn);
		rowContainer =
				findViewById(R.id.panel_rows);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				if (!SharePanelDialog.this.activity.isFinishing()) {
					SharePanelDialog.this.dismiss();
				}
			}
		});

		if (!TextUtils.isEmpty(this.cancelText)) {
			cancelButton.setText(this.cancelText);
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// The callback is cast to ItemClickHandler to reach its outer panel content, and onCancel
		// fires on every dismiss, not only from the cancel button.
		if (this.actionCallback != null) {
			ItemClickHandler itemClickHandler = (ItemClickHandler) this.actionCallback;
			if (itemClickHandler.outer.panelContent.getOnPanelActionCallback() != null) {
				itemClickHandler.outer.panelContent.getOnPanelActionCallback().onCancel();
			}
		}
	}

	@Override
	public void onCreate(final Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.share_sdk_base_action_dialog);
		setCanceledOnTouchOutside(true);
		window = this.getWindow();
		if (window != null) {
			Display defaultDisplay = window.getWindowManager().getDefaultDisplay();
			Point screenPoint = new Point();
			defaultDisplay.getSize(screenPoint);
			// The shorter screen side is kept, so a 1080 x 2340 display gives 1080 in either
			// orientation.
			this.screenWidth = Math.min(screenPoint.x, screenPoint.y);
			this.window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			this.window.setGravity(Gravity.BOTTOM);
			// The bottom animation is applied only if the window actually took bottom gravity.
			if (this.window.getAttributes().gravity == Gravity.BOTTOM) {
				this.window.setWindowAnimations(R.style.share_sdk_bottom_dialog_animation);
			}
		}
		// Views must be bound before addRows, which fills rowContainer.
		bindViews();
		addRows();
	}
}
