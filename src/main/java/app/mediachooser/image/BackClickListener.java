/*
 * Forwards a click on its view to the activity's onBackPressed, so the view acts like the system
 * back key.
 */
package app.mediachooser.image;

import android.view.View;

import com.bytedance.mediachooser.MediaChooserActivity;

public class BackClickListener implements View.OnClickListener {
    public final MediaChooserActivity activity;

    public BackClickListener(MediaChooserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
