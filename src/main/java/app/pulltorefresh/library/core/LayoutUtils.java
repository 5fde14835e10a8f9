package app.pulltorefresh.library.core;

import android.view.ViewGroup;
import android.widget.LinearLayout;

public final class LayoutUtils {

    private LayoutUtils() {
    }

    /**
     * Null stays null; LinearLayout params are returned as they are, others are copied (with
     * their margins when they have any).
     */
    public static LinearLayout.LayoutParams convertLayoutParams(ViewGroup.LayoutParams params) {
        if (params == null) {
            return null;
        }
        if (params instanceof LinearLayout.LayoutParams) {
            return (LinearLayout.LayoutParams) params;
        }
        if (params instanceof ViewGroup.MarginLayoutParams) {
            return new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) params);
        }
        return new LinearLayout.LayoutParams(params);
    }
}
