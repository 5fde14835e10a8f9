/*
 * Click handler that ends the selection through the chooser fragment's finishSelection, the same
 * call the cancel handler makes.
 */
package app.mediachooser.image;

import android.view.View;

public class SubmitClickListener implements View.OnClickListener {
    public final MediaChooserFragment chooser;
    public SubmitClickListener(MediaChooserFragment chooser) {
        this.chooser = chooser;
    }

    @Override
    public void onClick(View v) {
        chooser.finishSelection();
    }
}
