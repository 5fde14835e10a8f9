/*
 * Positions a TipsDialog2 against an anchor view once run. Sides come from the anchor's screen
 * position when builder.autoPlacement is set, otherwise from builder.placement. builder.vertical
 * then picks the layout: above or below the anchor and centered on it, or to its left or right at
 * its mid-height. The result goes to showAt together with the anchor's height.
 */
package app.dialog.tips;

import android.view.View;

import app.hybrid.monitor.util.CommonUtils;
import app.im.avatar.PopupUtils;
import app.util.ViewMetrics;
import kotlin.jvm.internal.Intrinsics;

public final class PopupPositionRunnable implements Runnable {

    public final void run() {
        Intrinsics.checkNotNullParameter(anchorView, "$anchorView");
        Intrinsics.checkNotNullParameter(popup, "this$0");
        int[] location = PopupUtils.getScreenLocation(anchorView);
        int centerX = ViewMetrics.computeViewWidthRatio(anchorView, 2, location[0]);
        int centerY = anchorView.getHeight() / 2 + location[1];
        // Either derived from the anchor's position on screen or taken from the configured placement
        boolean toRight;
        if (popup.builder.autoPlacement) {
            // Holds when the anchor's center is in the left half of the screen, e.g. width 1080
            // and centerX 300 gives 1080 > 600, so the popup opens to the right.
            toRight = CommonUtils.getScreenWidth() > centerX * 2;
        } else {
            toRight = popup.builder.placement == TipsDialog2.Placement.RIGHT;
        }

        boolean showBelow;
        if (popup.builder.autoPlacement) {
            // Holds when the center is in the upper half; e.g. height 2400 and centerY 1000 gives
            // 2400 > 2000, so the popup goes below.
            showBelow = CommonUtils.getScreenHeightWithNavBar() > centerY * 2;
        } else {
            // With a fixed placement, TOP is the only value that puts the popup below the anchor.
            showBelow = popup.builder.placement == TipsDialog2.Placement.TOP;
        }
        float offsetDp = popup.builder.cornerRadius;
        // cornerRadius is used here as the gap between anchor and popup, in dp, converted to
        // pixels.
        int offset = CommonUtils.dpToPx(CommonUtils.getAppContext(), offsetDp);

        int y;
        if (popup.builder.vertical) {
            if (showBelow) {
                y = location[1];
                // Example: a top of 500, a height of 80 and a gap of 12 px give y = 592, just
                // below the anchor's bottom edge.
                y = y + anchorView.getHeight() + offset;
            } else {
                y = location[1] - offset;
            }
        } else {
            // In the side-by-side layout, showBelow still reaches showAt, but y is always the
            // anchor's vertical midpoint.
            y = location[1] + anchorView.getHeight() / 2;
        }

        int x;
        if (popup.builder.vertical) {
            // This is the same horizontal reference computed as centerX above, so a vertical popup
            // lines up with the anchor's center.
            x = ViewMetrics.computeViewWidthRatio(anchorView, 2, location[0]);
        } else if (toRight) {
            x = location[0];
            // To the right, the gap starts at the anchor's right edge; to the left, it ends at the
            // anchor's left edge.
            x = x + anchorView.getWidth() + offset;
        } else {
            x = location[0] - offset;
        }

        int anchorHeight = anchorView.getHeight();
        popup.showAt(toRight, showBelow, x, y, anchorHeight);
    }

    public PopupPositionRunnable(View anchorView, TipsDialog2 popup) {
        this.anchorView = anchorView;
        this.popup = popup;
    }

    public final View anchorView;

    public final TipsDialog2 popup;
}
