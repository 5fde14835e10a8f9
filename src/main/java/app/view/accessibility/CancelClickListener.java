/*
 * Closes the video preview from the close button, returning RESULT_CANCELED with no result data.
 */
package app.view.accessibility;

import android.app.Activity;
import android.view.View;

import com.bytedance.mediachooser.video.VideoPreviewActivity;

public class CancelClickListener implements View.OnClickListener {
    public final VideoPreviewFragment fragment;

    public CancelClickListener(VideoPreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // getActivity() is null once the fragment is detached, and instanceof is false for null,
        // so a late click does nothing.
        if (this.fragment.getActivity() instanceof VideoPreviewActivity) {
            VideoPreviewActivity activity = (VideoPreviewActivity)fragment.getActivity();
            activity.animType = 1;
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
        }
    }
}
