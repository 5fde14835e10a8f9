/*
 * Runnable that closes the load view of a refresh layout, which it reaches through a weak
 * reference kept inside a shared Ref holder.
 */
package app.party.presenter;

import app.ui.refresh.loadmore.RefreshLoadMoreLayout;

import com.bytedance.android.pi.ui.widget.easyrefresh.EsayRefreshRefreshLayout;

import java.lang.ref.WeakReference;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class RefreshLayoutTask implements Runnable {
    public final Ref.ObjectRef pagerItemRef;

    public RefreshLayoutTask(Ref.ObjectRef easyRefreshLayoutPagerViewItemRef) {
        super();
        this.pagerItemRef = easyRefreshLayoutPagerViewItemRef;
    }

    @Override
    public final void run() {
        Ref.ObjectRef pagerItemRef = this.pagerItemRef;
        Intrinsics.checkNotNullParameter(pagerItemRef, "$easyRefreshLayoutPagerViewItemRef");
        // The holder's element is read when the task runs, not when it was built, and must be a
        // WeakReference to the layout; if the layout was already collected, get returns null and
        // nothing is closed.
        RefreshLoadMoreLayout refreshLayout = (EsayRefreshRefreshLayout) ((WeakReference) pagerItemRef.element).get();
        if (refreshLayout != null) {
            refreshLayout.closeLoadView();
        }
    }
}
