/*
 * Builds the share library's UI pieces. The panel and the toasts are made here, and most dialogs
 * are delegated to a UI config fetched from ShareComponentRegistry. Channel names and icons come
 * from the registry's per-channel entry. Whenever the registry has no config or no entry, the
 * result is null, an empty string or 0, so callers must handle missing UI.
 */
package app.share.impl

import android.app.Activity
import android.content.Context
import com.bytedance.android.pi.R
import app.share.panel2.SharePanelDialog
import app.ui.room.ToastUtils
import j.g.x0.a.b.a.bridge.RecognizeTokenDialogFactory
import j.g.x0.a.b.a.d.ShareChannel
import j.g.x0.a.b.a.model.RecognizeTokenModel
import app.share.dialog.ShareDialog
import app.share.dialog.ShareDialogHost
import app.share.dialog.ShareDialogShowable
import app.share.dialog.ShareSheetShowable
import app.share.dialog.ShareSheetView
import app.share.dialog.ShareTag
import app.share.dialog.ShareWindowShowable
import app.token.check.ShareComponentRegistry
import app.share.panel3.SharePanel

/**
 * Provides the share panel, dialogs, icons and toasts.
 *
 */
class ShareUiProvider : RecognizeTokenDialogFactory {

    /**
     * The config is fetched on every call and not cached. A config registered after this object is
     * created is therefore still used.
     */
    private fun _getUiConfig(): RecognizeTokenDialogFactory? {
        return ShareComponentRegistry.getUiConfig()
    }

    override fun getSharePanel(activity: Activity): SharePanel {
        // A new dialog is created for each call.
        return SharePanelDialog(activity)
    }

    override fun showToast(context: Context, type: Int, resId: Int): Boolean {
        // Type 0 always shows the fixed copy-link message and ignores resId. Any other type shows
        // resId. The method reports true in both cases.
        if (type == 0) {
            ToastUtils.showResource(context, R.string.share_panel_copy_link_success_toast)
        } else {
            ToastUtils.showResource(context, resId)
        }
        return true
    }

    override fun showToastWithIcon(context: Context, type: Int, iconId: Int, resId: Int): Boolean {
        // The icon and the type are ignored, so this shows the same plain toast as a non-zero
        // showToast.
        ToastUtils.showResource(context, resId)
        return true
    }

    override fun getRecognizeTokenDialog(
        activity: Activity,
        bean: RecognizeTokenModel
    ): ShareDialogHost? {
        return _getUiConfig()?.getRecognizeTokenDialog(activity, bean)
    }

    override fun getShareIconText(type: ShareChannel): String {
        val shareIcon = ShareComponentRegistry.getLogger(type)
        // A channel with no registered entry gets an empty label.
        return shareIcon?.getChannelName() ?: ""
    }

    override fun getShareTokenDialog(activity: Activity): ShareDialogShowable? {
        return _getUiConfig()?.getShareTokenDialog(activity)
    }

    override fun getSystemOptShareTokenDialog(activity: Activity): ShareSheetShowable? {
        return _getUiConfig()?.getSystemOptShareTokenDialog(activity)
    }

    override fun getDownloadProgressDialog(activity: Activity): ShareDialog? {
        return _getUiConfig()?.getDownloadProgressDialog(activity)
    }

    override fun getShareProgressView(activity: Activity): ShareTag? {
        return _getUiConfig()?.getShareProgressView(activity)
    }

    override fun getVideoGuideDialog(activity: Activity): ShareSheetView? {
        return _getUiConfig()?.getVideoGuideDialog(activity)
    }

    override fun getVideoShareDialog(activity: Activity): ShareWindowShowable? {
        return _getUiConfig()?.getVideoShareDialog(activity)
    }

    override fun getShareIconResource(type: ShareChannel): Int {
        val shareIcon = ShareComponentRegistry.getLogger(type)
        // A channel with no registered entry gets 0, which is not a valid resource ID, so callers
        // should check for it before using the value.
        return shareIcon?.getChannelIcon() ?: 0
    }

}
