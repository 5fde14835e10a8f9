package app.slide.preview;

import android.graphics.drawable.Drawable;

/**
 * The slide-back pane's state that its preview draws from: how far the page is slid away and how
 * the previous page shows beneath it.
 */
public class PreviewSlidingPane {
    /** 0 while the page is in place, 1 once it has slid away. */
    public float slideOffset;
    /** Whether sliding by touch is on; the preview draws only then, unless forced. */
    public boolean enableTouch;
    /** Draws the previous page even when nothing slides. */
    public boolean forceDrawPreview;
    /** The scale of the previous page when the slide starts. */
    public float activityTransitionScaleProportion;
    /** Drawn in place of the previous page when the preview has no host view. */
    public Drawable customPreviewDrawable;
    /** The view that draws the previous page beneath the sliding one. */
    public ShadowView preview;
}
