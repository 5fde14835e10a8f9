/*
 * When the SmartRefreshLayout load-more gesture fires, asks the owning ApplyListDialog to load its
 * apply list.
 */
package app.room.volume;

import kotlin.jvm.internal.Intrinsics;

public final class RefreshListener implements com.scwang.smart.refresh.layout.listener.OnLoadMoreListener {

    public final ApplyListDialog owner;

    public RefreshListener(ApplyListDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onLoadMore(com.scwang.smart.refresh.layout.api.RefreshLayout refreshlayout) {
        ApplyListDialog applyListDialog = this.owner;
        // A null owner or layout throws here, before any load starts.
        Intrinsics.checkNotNullParameter(applyListDialog, "this$0");
        Intrinsics.checkNotNullParameter(refreshlayout, "refreshlayout");
        applyListDialog.loadApplyList();
    }
}
