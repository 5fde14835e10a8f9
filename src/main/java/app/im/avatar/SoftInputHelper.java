/*
 * Keeps an activity's content view above the soft keyboard by resizing it when the visible window
 * shrinks. The constructor finds the first child of the android.R.id.content frame, registers a
 * KeyboardLayoutListener on its view tree, and stores its layout params so that listener can
 * change the height.
 */
package app.im.avatar;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

public class SoftInputHelper {

    public SoftInputHelper(Activity activity) {
        this.initialLayout = true;
        // Requires setContentView to have run already, so that the content frame has a child at
        // index 0.
        this.contentView = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        this.contentView.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(this));
        // The cast needs the child's params to be FrameLayout.LayoutParams, which holds for direct
        // children of the content frame.
        this.contentParams = (FrameLayout.LayoutParams) this.contentView.getLayoutParams();
    }

    /**
     * True until the first layout callback has stored fullHeight.
     */
    public boolean initialLayout;
    public int fullHeight;
    /**
     * Height of the visible window frame at the last relayout; 0 until the first one.
     */
    public int lastVisibleHeight;
    public final View contentView;
    public final FrameLayout.LayoutParams contentParams;


}
