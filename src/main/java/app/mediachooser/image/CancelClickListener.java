/*
 * Click handler that ends the selection by calling finishSelection on the chooser fragment it
 * wraps.
 */
package app.mediachooser.image;

import android.view.View;

public class CancelClickListener implements View.OnClickListener {
    public final MediaChooserFragment chooser;
    public CancelClickListener(MediaChooserFragment chooser) {
        this.chooser = chooser;
    }

    @Override
    public void onClick(View v) {
        chooser.finishSelection();
    }
}
