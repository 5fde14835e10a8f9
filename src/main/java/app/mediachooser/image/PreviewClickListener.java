/*
 * Opens a preview of the chooser's selection on click. After a preview event is logged, the type
 * of the item getItemOffset returns for -1 picks the screen: a picture opens the image preview, a
 * video opens the video preview with the whole attachment collection, and for any type the album
 * list is then hidden. Without an attachment holder nothing runs; with no attachments only the
 * event is logged.
 */
package app.mediachooser.image;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import analytics.EventLogger;
import app.attachment.PicAttachment;
import app.media.attachment.MediaAttachment;
import app.ui.util.ImageCopyChecker;
import app.util.CommonUtils;
import com.bytedance.mediachooser.model.VideoAttachment;

import java.util.List;

public class PreviewClickListener implements View.OnClickListener {
    public final MediaChooserFragment chooser;
    public PreviewClickListener(MediaChooserFragment chooser) {
        this.chooser = chooser;
    }

    @Override
    public void onClick(View v) {
        if (chooser.attachmentHolder == null) {
            return;
        }
        int imageCount = chooser.attachmentHolder.getAttachments().getImageAttachmentList().size();
        int videoCount = chooser.attachmentHolder.getAttachments().getVideoAttachmentList().size();
        List<MediaAttachment> thumbs = chooser.attachmentHolder.getAttachments().getAllAttachments();
        FragmentActivity host = chooser.getActivity();
        EventLogger.logEvent(host, chooser.eventName, "preview", 0L, 0L, chooser.extJson);
        // Passed on as the multi-select flag: true only when GIFs are shown and this is not a
        // comment page.
        boolean multiSelect = chooser.config.showGif && !chooser.isCommentPage();
        if ((thumbs != null) && (thumbs.size() > 0)) {
            if (CommonUtils.getItemOffset(thumbs, -1) instanceof PicAttachment) {
                int maxSelection = chooser.config.getMaxCount();
                // In multi-select mode maxSelectCount overrides the config's max count.
                if (chooser.config.enableMultiSelect) {
                    maxSelection = chooser.config.maxSelectCount;
                }
                MediaChooserManager manager = MediaChooserManager.getInstance();
                // With copying enabled the preview gets URIs rather than file paths.
                List<String> paths = ImageCopyChecker.isCopyEnabled() ?
                    chooser.getSelectedUris(false) : chooser.getSelectedPaths(false);
                // No initial list is passed, so the bundle holds only the selected paths; the
                // preview opens at index 0 with request code 2.
                manager.openImagePreview(null, paths, 0, maxSelection,
                    chooser.minImageCount, chooser, 2,
                    chooser.eventName, 0, multiSelect,
                    chooser.buildEventExtra("button"), chooser.ownerKey, chooser.veImageEditable,
                    chooser.createTypeStyleBundle());
            } else if (CommonUtils.getItemOffset(thumbs, -1) instanceof VideoAttachment) {
                MediaChooserManager manager = MediaChooserManager.getInstance();
                manager.openVideoPreview(chooser, 3,
                    chooser.attachmentHolder.getAttachments(), null);
            }
            chooser.hideAlbumList(false);
        }
    }
}
