package app.render.core.ui.drawing.style;

/**
 * The corner radii of a rounded box, as x,y pairs for top-left, top-right, bottom-right and
 * bottom-left. The radii are the requested ones fitted to the box: when two radii on one side add
 * up to more than that side, all of them shrink by the same factor (as CSS border-radius does).
 */
public class BorderRadius {

    private final float[] requested = new float[8];
    private final float[] radii = new float[8];

    /**
     * radii: up to 8 values in pixels, in the order of getRadii; missing values are 0.
     */
    public BorderRadius(float... radii) {
        if (radii != null) {
            System.arraycopy(radii, 0, requested, 0, Math.min(radii.length, 8));
        }
        System.arraycopy(requested, 0, this.radii, 0, 8);
    }

    /**
     * Fits the requested radii to a box of width by height.
     */
    public void updateSize(int width, int height) {
        float factor = 1f;
        // top: top-left x + top-right x; right: top-right y + bottom-right y;
        // bottom: bottom-right x + bottom-left x; left: bottom-left y + top-left y
        factor = fit(factor, width, requested[0] + requested[2]);
        factor = fit(factor, height, requested[3] + requested[5]);
        factor = fit(factor, width, requested[4] + requested[6]);
        factor = fit(factor, height, requested[7] + requested[1]);
        for (int i = 0; i < 8; i++) {
            radii[i] = Math.max(0f, requested[i] * factor);
        }
    }

    private static float fit(float factor, int side, float sum) {
        if (sum > 0f && sum > side) {
            return Math.min(factor, Math.max(0, side) / sum);
        }
        return factor;
    }

    /**
     * The 8 fitted radii (x,y for top-left, top-right, bottom-right, bottom-left).
     */
    public float[] getRadii() {
        return radii.clone();
    }
}
