/*
 * Sets the held view to GONE when run, so it stops taking layout space; no animation is done here.
 */
package app.im.presenter;

import android.view.View;

public final class FadeOutRunnable implements Runnable {
    public final View fadeOutView;

    public FadeOutRunnable(View view) {
        this.fadeOutView = view;
    }

    @Override
    public final void run() {
        this.fadeOutView.setVisibility(View.GONE);
    }
}
