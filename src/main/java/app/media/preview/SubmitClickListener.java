/*
 * Click handler that finishes the image preview through its fragment, ignoring clicks once the
 * fragment is closing.
 */
package app.media.preview;

import android.view.View;

public class SubmitClickListener implements View.OnClickListener {
    public final ImagePreviewFragment  owner;

    public SubmitClickListener(ImagePreviewFragment imagePreviewFragment) {
        owner = imagePreviewFragment;
    }

    @Override
    public void onClick(View view) {
        if (owner.closing) return;
        owner.finishPreview();
    }
}
