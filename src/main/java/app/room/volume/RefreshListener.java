package app.room.volume;

import kotlin.jvm.internal.Intrinsics;

public final class RefreshListener implements j.r.a.b.b.c.e_2 {

    public final ApplyListDialog owner;

    public RefreshListener(ApplyListDialog owner) {
        this.owner = owner;
    }

    /**
     * Every refresh reloads the apply list; the layout argument is only null-checked.
     */
    @Override
    public final void OooOoO(j.r.a.b.b.a.f_2 refreshlayout) {
        ApplyListDialog applyListDialog = this.owner;
        Intrinsics.checkNotNullParameter(applyListDialog, "this$0");
        Intrinsics.checkNotNullParameter(refreshlayout, "refreshlayout");
        applyListDialog.loadApplyList();
    }
}
