/*
 * Abstract ViewGroup base used by SlideAnimUtils. Subclasses must supply the slideable view, the
 * previous-page snapshot, the slide offset, reset and the sliding state. The float-related hooks
 * default to null or no-ops.
 */
package app.slide.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滑动回退逻辑控制支持定义
 */
public abstract class SlideBackLayout extends ViewGroup {

    public SlideBackLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * No-op by default; subclasses that show a float override it.
     */
    public void setCanShowFloat(boolean canShowFloat) {

    }

    public RelativeContainer getFloatView() {
        return null;
    }

    /**
     * A null float makes SlideAnimUtils stop after resetting the slide and return 0.
     */
    public SlideFloat getSlideFloat() {
        return null;
    }

    public void onSlideEnd(View slideableView) {
    }

    public abstract void setSlideOffset(float slideOffset);

    public abstract float getSlideOffset();

    public abstract View getSlideableView();

    public abstract View getPreviousSnapshotView();

    public abstract void resetSlide();

    public void setSelect(boolean selected) {
    }

    public abstract boolean isSliding();


    /**
     * Returns 0 whenever getFloatView() is null, which is always true for this base
     * implementation; the Y variant below behaves the same.
     */
    public int getFloatViewX() {
        if (getFloatView() != null) {
            getFloatView();
            throw null;
        }
        return 0;
    }

    public int getFloatViewY() {
        if (getFloatView() != null) {
            getFloatView();
            throw null;
        }
        return 0;
    }
}
