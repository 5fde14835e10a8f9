package app.home.recommend.viewholder;

import android.content.Context;
import android.view.View;

import app.ui.room.ToastUtils;
import l.x.c.Intrinsics;

public final class UnavailableToastClickListener implements View.OnClickListener {
    public final View itemView;

    @Override
    public final void onClick(View view) {
        View view2 = this.itemView;
        Intrinsics.OooO0o0(view2, "$itemView");
        Context context = view2.getContext();
        Intrinsics.OooO0Oo(context, "itemView.context");
        ToastUtils.showShort(context, "不可用");
    }

    public UnavailableToastClickListener(View view) {
        this.itemView = view;
    }
}
