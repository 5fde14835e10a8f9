/*
 * Handles the preview's finish button. Once enough images are selected, it logs a finish event and
 * ends the preview with the id of finishWrapper as the result.
 */
package app.media.preview;

import android.view.View;
import android.widget.Toast;

import com.bytedance.android.pi.R;

import analytics.EventLogger;

/**
 * 选择完成回调
 */
public class ConfirmClickListener  implements View.OnClickListener {

    public final ImagePreviewFragment owner;

    public ConfirmClickListener(ImagePreviewFragment imagePreviewFragment) {
        owner = imagePreviewFragment;
    }

    @Override
    public void onClick(View view) {
        if (owner.closing) return;
        // A minimum of 1 always passes, even with nothing selected. Any other minimum requires
        // that many selected images; otherwise a toast appears and nothing finishes.
        if (owner.minImageCount == 1 || owner.selectedImages.size() >= owner.minImageCount) {
        } else {
            Toast.makeText(owner.getActivity(), owner.getString(R.string.min_select), Toast.LENGTH_SHORT).show();
            return;
        }
        EventLogger.logEvent(owner.getActivity(),owner.eventName, "preview_photo_finish",0L,0L,  owner.activityExtras);
        owner.finishWithResult(owner.finishWrapper.getId());
    }
}
