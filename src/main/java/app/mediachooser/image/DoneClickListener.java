/*
 * Collapses the album list whenever its view is clicked, by calling hideAlbumList(true) on the
 * chooser fragment.
 */
package app.mediachooser.image;

import android.view.View;

public class DoneClickListener implements View.OnClickListener {
    public final MediaChooserFragment manager;

    public DoneClickListener(MediaChooserFragment manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View view) {
        manager.hideAlbumList(true);
    }
}
