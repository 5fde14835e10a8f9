/*
 * Shows a fixed short toast when tapped, using the context of the item view captured at
 * construction.
 */
package app.home.recommend.viewholder;

import android.content.Context;
import android.view.View;

import app.ui.room.ToastUtils;
import kotlin.jvm.internal.Intrinsics;

public final class UnavailableToastClickListener implements View.OnClickListener {
    public final View itemView;

    @Override
    public final void onClick(View view) {
        View itemView = this.itemView;
        Intrinsics.checkNotNullParameter(itemView, "$itemView");
        Context context = itemView.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "itemView.context");
        // The clicked view is ignored, and the text is a literal, not a string resource.
        ToastUtils.showShort(context, "不可用");
    }

    public UnavailableToastClickListener(View view) {
        this.itemView = view;
    }
}
