/*
 * Sets the held view to VISIBLE when run; the change is immediate, with no animation in this code.
 */
package app.im.presenter;

import android.view.View;

public final class FadeInRunnable implements Runnable {
    public final View fadeInView;

    public FadeInRunnable(View view) {
        this.fadeInView = view;
    }

    @Override
    public final void run() {
        this.fadeInView.setVisibility(View.VISIBLE);
    }
}
