/*
 * Adapts SlideStateListener events to a SlideCallback, passing the slide offset as progress and
 * the state unchanged. The panel argument is dropped, and onPanelHidden stays a no-op.
 */
package app.slide.preview;

import android.view.View;

/**
 * 把滑动事件转发给 {@link SlideCallback}
 */
public class SlideListenerBridge extends SlideStateListener.SlideStateListenerAdapter {

    public SlideCallback callback;

    public SlideListenerBridge(SlideCallback callback) {
        this.callback = callback;
    }

    @Override public void onPanelSlide(View panel, float slideOffset) {
        callback.onProgress(slideOffset);
    }

    @Override public void onStatusChanged(int newState) {
        callback.onStatusChanged(newState);
    }
}
