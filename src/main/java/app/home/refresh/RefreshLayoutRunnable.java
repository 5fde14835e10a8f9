/*
 * Runnable that closes the load view of a refresh layout reached through a weak reference inside a
 * shared holder, so a queued run does not keep the layout alive.
 */
package app.home.refresh;

import com.bytedance.android.pi.ui.widget.easyrefresh.EsayRefreshRefreshLayout;

import java.lang.ref.WeakReference;

import app.ui.refresh.loadmore.RefreshLoadMoreLayout;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class RefreshLayoutRunnable implements Runnable {
    public final Ref.ObjectRef ref;

    @Override
    public final void run() {
        Ref.ObjectRef objectRef = ref;
        Intrinsics.checkNotNullParameter(objectRef, "$easyRefreshLayoutPagerViewItemRef");
        // Once the layout has been collected, get returns null and the run does nothing.
        RefreshLoadMoreLayout refreshLoadMoreLayout = (EsayRefreshRefreshLayout) ((WeakReference) objectRef.element).get();
        if (refreshLoadMoreLayout != null) {
            refreshLoadMoreLayout.closeLoadView();
        }
    }

    public RefreshLayoutRunnable(Ref.ObjectRef objectRef) {
        this.ref = objectRef;
    }

    /**
     * Holds the given weak reference to the layout whose load view is to be closed.
     */
    public RefreshLayoutRunnable(WeakReference<EsayRefreshRefreshLayout> layoutRef) {
        // Wrapping the weak reference in a new holder gives run the same shape to read from either
        // constructor.
        Ref.ObjectRef objectRef = new Ref.ObjectRef();
        objectRef.element = layoutRef;
        this.ref = objectRef;
    }
}
