/*
 * A HeaderFooterRecyclerView that refuses touch dispatch while not visible and otherwise defers to
 * its parent class. FlingOverScroller casts the host's list to this type to read its scroll state.
 */
package app.recycler.overscroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class TouchInterceptRecyclerView extends HeaderFooterRecyclerView {

    public TouchInterceptRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public TouchInterceptRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // Returning false while INVISIBLE or GONE means the event is not consumed, so neither this
        // list nor its children handle it.
        if (getVisibility() != View.VISIBLE) {
            return false;
        }
        return super.dispatchTouchEvent(e);
    }

    @Override
    public void setLayoutManager(RecyclerView.LayoutManager layout) {
        super.setLayoutManager(layout);
    }

    public void setReTakeOverTouchEventEdgeType(int type) {
        // no-op
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
    }
}
