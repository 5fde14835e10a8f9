/*
 * Contract for a slide-back controller: it wraps a content view, takes a SlideCallback listener,
 * toggles locking and enabling, and handles finish.
 */
package app.slide.preview;

import android.view.View;
import android.view.ViewGroup;

public interface SlideBackDelegate<V extends ViewGroup> {
    void setSlideListener(SlideCallback callback);

    View wrapView(View view);

    void setSlideLocked(boolean slideLocked);

    void setSlideEnabled(boolean slideEnabled);

    void finish();
}
