package app.util;

import android.view.View;

/**
 * Positions derived from a view's size.
 */
public final class ViewMetrics {

    private ViewMetrics() {
    }

    /**
     * The x coordinate at 1/{@code divisor} of the view's width from {@code left}, e.g. its
     * horizontal center on screen for divisor 2 and left = the view's x on screen.
     */
    public static int computeViewWidthRatio(View view, int divisor, int left) {
        return left + view.getWidth() / divisor;
    }
}
