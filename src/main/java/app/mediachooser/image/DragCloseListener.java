/*
 * Reacts to the chooser being dragged away. While dragging, it fades the root background according
 * to the chooser view's offset. On dismiss, it hides the bottom bar, logs a video flick event in
 * mode 2, and finishes the activity after a short delay.
 */
package app.mediachooser.image;

import com.bytedance.mediachooser.MediaChooserActivity;
import com.bytedance.mediachooser.baseui.DragableRelativeLayout;

import analytics.EventLogger;

public class DragCloseListener implements DragableRelativeLayout.DragListener {

    public final MediaChooserActivity activity;

    public DragCloseListener(MediaChooserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDragStart() {

    }

    @Override
    public void onDragEnd() {

    }

    @Override
    public void onDragDismiss() {
        // The finish runs 300 ms later on the content root's queue, while the bottom bar is hidden
        // at once.
        activity.contentRoot.postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.animType = 1;
                activity.finish();
            }
        }, 300L);
        activity.setBottomLayoutVisible(false);
        MediaChooserFragment chooserFragment = activity.mediaFragment;
        if (chooserFragment.config.minSelectCount == 2) {
            EventLogger.logEvent(chooserFragment.getActivity(), chooserFragment.eventName, "video_flick_close", 0, 0, chooserFragment.extJson);
        }
    }

    @Override
    public void onDragging() {
        // Multiplying by 1.0 makes the ratio a double. Alpha is 127 at top 0, 63 when top is half
        // the height, and 0 when top equals the height.
        int a = (int) ((1.0F - (float) (activity.imageChooserView.getTop() * 1.0 / activity.imageChooserView.getHeight())) * 255.0F * 0.5F);
        activity.setRootBackground(a, 0, 0, 0);
    }
}
