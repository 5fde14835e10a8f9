package j.g.x0.a.b.a.bridge;

import android.app.Activity;
import android.content.Context;

import app.share.dialog.ShareDialog;
import app.share.dialog.ShareDialogHost;
import app.share.dialog.ShareDialogShowable;
import app.share.dialog.ShareSheetShowable;
import app.share.dialog.ShareSheetView;
import app.share.dialog.ShareTag;
import app.share.dialog.ShareWindowShowable;
import app.share.panel3.SharePanel;
import j.g.x0.a.b.a.d.ShareChannel;
import j.g.x0.a.b.a.model.RecognizeTokenModel;

/**
 * The UI the share layer asks the host for: dialogs, progress views, toasts and channel icons.
 * The share controller's own factory is asked first and the registry's UI config second, so a
 * null (or false, or empty) answer means "not provided here".
 */
public interface RecognizeTokenDialogFactory {

    /** Shows a toast of resId; returns whether it was shown. */
    boolean showToast(Context context, int type, int resId);

    /** Shows a toast of resId with an icon; returns whether it was shown. */
    boolean showToastWithIcon(Context context, int type, int iconId, int resId);

    /** The share panel to open, or null to leave it to the next factory or the default panel. */
    SharePanel getSharePanel(Activity activity);

    ShareDialogHost getRecognizeTokenDialog(Activity activity, RecognizeTokenModel model);

    /** The text shown under the channel's icon, or "" when unknown. */
    String getShareIconText(ShareChannel channel);

    /** The drawable of the channel's icon, or 0 when unknown. */
    int getShareIconResource(ShareChannel channel);

    ShareDialogShowable getShareTokenDialog(Activity activity);

    ShareSheetShowable getSystemOptShareTokenDialog(Activity activity);

    ShareDialog getDownloadProgressDialog(Activity activity);

    ShareTag getShareProgressView(Activity activity);

    ShareSheetView getVideoGuideDialog(Activity activity);

    ShareWindowShowable getVideoShareDialog(Activity activity);
}
