/*
 * Places a TipsDialog next to an anchor view once it runs, using the anchor's on-screen location.
 * It chooses horizontal and vertical sides either from where the anchor's center lies on screen
 * (when builder.autoDismiss is set) or from the builder's direction. It then computes the popup's
 * point and hands everything to showTips.
 */
package app.dialog.tips;

import android.view.View;

import app.hybrid.monitor.util.CommonUtils;
import app.im.avatar.PopupUtils;
import app.util.ViewMetrics;
import kotlin.jvm.internal.Intrinsics;

public final class AnchorPositionRunnable implements Runnable {

    public final void run() {
        Intrinsics.checkNotNullParameter(anchorView, "$anchorView");
        Intrinsics.checkNotNullParameter(popup, "this$0");
        int[] location = PopupUtils.getScreenLocation(anchorView);
        int centerX = ViewMetrics.computeViewWidthRatio(anchorView, 2, location[0]);
        // Vertical center in screen pixels; for example, a top of 1200 and a height of 100 give
        // 1250.
        int centerY = anchorView.getHeight() / 2 + location[1];
        // Either derived from the anchor's position on screen or taken from the configured direction
        boolean toRight;
        if (popup.builder.autoDismiss) {
            // Doubling centerX avoids a division: with a screen width of 1080 and centerX 400,
            // 1080 > 800 holds, so the anchor is in the left half and the tip goes to the right.
            toRight = CommonUtils.getScreenWidth() > centerX * 2;
        } else {
            toRight = popup.builder.direction == TipsDialog.ArrowDirection.RIGHT;
        }

        boolean showBelow;
        if (popup.builder.autoDismiss) {
            // With a screen height of 2400 and centerY 1500, 2400 > 3000 fails, so an anchor in
            // the lower half gets its tip above it.
            showBelow = CommonUtils.getScreenHeightWithNavBar() > centerY * 2;
        } else {
            // With a fixed direction, only TOP places the tip below the anchor; every other
            // direction places it above.
            showBelow = popup.builder.direction == TipsDialog.ArrowDirection.TOP;
        }

        float offsetDp = popup.builder.arrowRatio;
        // arrowRatio is treated as a gap in dp and converted to pixels for the current density.
        int offset = CommonUtils.dpToPx(CommonUtils.getAppContext(), offsetDp);
        int y;
        if (showBelow) {
            y = location[1];
            // Below the anchor, the gap is added after the anchor's bottom edge; above it, the gap
            // is taken off the anchor's top edge.
            y = y + anchorView.getHeight() + offset;
        } else {
            y = location[1] - offset;
        }

        int left = location[0];
        int width = anchorView.getWidth();
        // Horizontally the tip is anchored at the anchor's midpoint whichever side was chosen.
        int x = left + width / 2;
        anchorView.getHeight();
        popup.showTips(toRight, showBelow, x, y);
    }

    public AnchorPositionRunnable(View anchorView, TipsDialog popup) {
        this.anchorView = anchorView;
        this.popup = popup;
    }

    public final View anchorView;

    public final TipsDialog popup;
}
