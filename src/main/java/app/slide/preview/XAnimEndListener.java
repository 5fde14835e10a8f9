package app.slide.preview;

/**
 * Clears the x animation flag in SlideAnimUtils when the animation it is attached to ends.
 */
public final class XAnimEndListener implements g.m.a.b.j_2 {
    public final SlideBackLayout slideLayout;

    public XAnimEndListener(SlideBackLayout slideLayout) {
        this.slideLayout = slideLayout;
    }

    @Override
    public void OooO00o(g.m.a.b dynamicAnimation, boolean canceled, float value, float velocity) {
        // Cleared whether or not the animation was canceled.
        SlideAnimUtils.xAnimating = false;

    }
}
