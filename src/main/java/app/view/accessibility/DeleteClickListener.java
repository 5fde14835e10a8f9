/*
 * Debounced handler for the delete button that finishes the preview with RESULT_OK and cleared
 * data: an empty extra_images list and a null media_attachment_list, the same two keys that
 * SubmitClickListener fills.
 */
package app.view.accessibility;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import com.bytedance.mediachooser.video.VideoPreviewActivity;

import app.ui.util.DebouncedClickListener;

import java.util.ArrayList;

public class DeleteClickListener extends DebouncedClickListener {
    public final VideoPreviewFragment fragment;

    public DeleteClickListener(VideoPreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClicked(View view) {
        if (this.fragment.getActivity() instanceof VideoPreviewActivity) {
            Intent intent = new Intent();
            intent.putStringArrayListExtra("extra_images", new ArrayList());
            // The cast picks one putExtra overload, because a bare null would match several and
            // not compile.
            intent.putExtra("media_attachment_list", (Parcelable) null);
            VideoPreviewActivity activity = (VideoPreviewActivity)fragment.getActivity();
            activity.animType = 1;
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }
}
