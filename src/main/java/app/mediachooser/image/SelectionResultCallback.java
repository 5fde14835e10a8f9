/*
 * Runs when the chooser finishes with a picked item. It first passes the item to
 * onItemCheckChanged with false. On the comment page it then delivers the selected paths through
 * the event bus; otherwise it returns them, with the attachments and entry extras, as an OK
 * activity result.
 */
package app.mediachooser.image;

import android.app.Activity;
import android.content.Intent;

import app.media.param.StringListHolder;
import app.media.album.MediaContentUris.ImageSource;
import app.lib.event.bus.BusProvider;

public class SelectionResultCallback implements MediaChooserFragment.FinishCallback {

    public final MediaChooserFragment manager;
    public final ImageSource item;
    public final Intent intent;

    public SelectionResultCallback(MediaChooserFragment manager, ImageSource item, Intent intent) {
        this.manager = manager;
        this.item = item;
        this.intent = intent;
    }

    @Override
    public void onFinish() {
        manager.onItemCheckChanged(item, false);

        // The comment page gets only the paths, sent on the bus, and returns before the result
        // intent is filled.
        if (manager.isCommentPage()) {
            manager.logDoneEvent();
            BusProvider.post(new StringListHolder(manager.getSelectedPaths(true)));
            manager.finishActivity();
            return;
        }

        intent.putStringArrayListExtra("extra_images", manager.getSelectedPaths(true));
        intent.putExtra("media_attachment_list", manager.attachmentHolder.getAttachments());

        manager.putEnterExtras(intent);
        manager.finishWithResult(Activity.RESULT_OK, intent);
        manager.finishActivity();
    }
}
