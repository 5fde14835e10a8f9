/*
 * Listener for panel slide offsets, state changes and hiding; the adapter gives onPanelHidden an
 * empty body, so subclasses implement only the other two methods.
 */
package app.slide.preview;

import android.view.View;

public interface SlideStateListener {
    void onPanelSlide(View panel, float slideOffset);
    void onStatusChanged(int newState);
    void onPanelHidden(View panel, boolean statusBarShowing);

    abstract class SlideStateListenerAdapter implements SlideStateListener {
        @Override
        public void onPanelHidden(View panel, boolean statusBarShowing) { }
    }
}
