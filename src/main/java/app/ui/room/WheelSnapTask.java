/*
 * Runnable that detects when a WheelView has stopped scrolling and snaps it to the nearest item.
 * If the scroll position still differs from lastScrollY, it records the new position and posts the
 * view's scrollRunnable after scrollDelay to check again. Once the position is unchanged, it
 * rounds to the nearest item and sets selectedIndex, shifted by offset, before calling
 * notifySelected. An itemHeight of 0 would throw on the division.
 */
package app.ui.room;

import com.bytedance.android.pi.ui.widget.WheelView;

// Snap-to-item behavior
public class WheelSnapTask implements Runnable {

    public final WheelView wheelView;

    public WheelSnapTask(WheelView wheelView) {
        this.wheelView = wheelView;
    }

    @Override public void run() {
        final int currentY = wheelView.getScrollY();
        WheelView wheelView = this.wheelView;
        // A difference of 0 means there was no movement since the last check, so scrolling has
        // settled.
        final int diff = wheelView.lastScrollY - currentY;
        if (diff == 0) {
            // With itemHeight 50, lastScrollY 130 gives itemDiff 30 and snapIndex 2; 30 is more
            // than 25, so the view scrolls to 150 and selects 3 + offset. lastScrollY 120 gives
            // itemDiff 20, so it scrolls back to 100 and selects 2 + offset.
            final int itemDiff = wheelView.lastScrollY % wheelView.itemHeight;
            final int snapIndex = wheelView.lastScrollY / wheelView.itemHeight;
            if (itemDiff == 0) {
                // Already aligned with an item, so no scroll is needed.
                wheelView.selectedIndex = snapIndex + wheelView.offset;
                wheelView.notifySelected();
            } else {
                // A remainder of exactly half an item rounds down to the lower item.
                if (itemDiff > wheelView.itemHeight / 2) {
                    wheelView.post(new Runnable() {
                        @Override public void run() {
                            WheelSnapTask.this.wheelView.smoothScrollTo(0,
                                    WheelSnapTask.this.wheelView.lastScrollY
                                            - itemDiff
                                            +
                                            WheelSnapTask.this.wheelView.itemHeight);
                            WheelSnapTask.this.wheelView.selectedIndex = snapIndex + 1
                                    + WheelSnapTask.this.wheelView.offset;
                            WheelSnapTask.this.wheelView.notifySelected();
                        }
                    });
                } else {
                    wheelView.post(new Runnable() {
                        @Override public void run() {
                            WheelSnapTask.this.wheelView.smoothScrollTo(0,
                                    WheelSnapTask.this.wheelView.lastScrollY - itemDiff);
                            WheelSnapTask.this.wheelView.selectedIndex = snapIndex
                                    + WheelSnapTask.this.wheelView.offset;
                            WheelSnapTask.this.wheelView.notifySelected();
                        }
                    });
                }
            }
        } else {
            // Saves the current position as the baseline for the next check.
            wheelView.lastScrollY = wheelView.getScrollY();
            WheelView wheelView2 = this.wheelView;
            wheelView2.postDelayed(wheelView2.scrollRunnable, wheelView2.scrollDelay);
        }
    }
}
