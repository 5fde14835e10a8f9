/*
 * Finishes a selection once the given image is marked checked on the chooser. On a comment page it
 * logs the done event, posts the selected paths on the event bus and closes the activity;
 * otherwise it fills the result intent with the paths, the attachment collection and the entry
 * extras, hands it back as RESULT_OK and then closes.
 */
package app.mediachooser.image;

import android.app.Activity;
import android.content.Intent;

import app.media.album.MediaContentUris.ImageSource;
import app.media.param.StringListHolder;
import app.lib.event.bus.BusProvider;

public final class ResultCallback implements MediaChooserFragment.FinishCallback {
    public final MediaChooserFragment chooser;
    public final ImageSource attachmentSource;
    public final Intent resultIntent;

    @Override
    public final void onFinish() {
        this.chooser.onItemCheckChanged(attachmentSource, true);
        if (this.chooser.isCommentPage()) {
            this.chooser.logDoneEvent();
            // Comment pages receive the paths as a bus event rather than as an activity result.
            BusProvider.post(new StringListHolder(this.chooser.getSelectedPaths(true)));
            this.chooser.finishActivity();
        } else {
            resultIntent.putStringArrayListExtra("extra_images", this.chooser.getSelectedPaths(true));
            resultIntent.putExtra("media_attachment_list", this.chooser.attachmentHolder.getAttachments());
            this.chooser.putEnterExtras(resultIntent);
            this.chooser.finishWithResult(Activity.RESULT_OK, resultIntent);
            this.chooser.finishActivity();
        }
    }

    public ResultCallback(MediaChooserFragment chooser, ImageSource attachmentSource, Intent resultIntent) {
        this.chooser = chooser;
        this.attachmentSource = attachmentSource;
        this.resultIntent = resultIntent;
    }
}
