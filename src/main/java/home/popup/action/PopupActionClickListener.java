/*
 * Runs the action of a popup entry. If the adapter is a SessionListAdapter, the info object is
 * removed from it. The popup is then dismissed whatever the adapter type, so for any other adapter
 * the list stays as it is but the popup still closes.
 */
package home.popup.action;

import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.android.pi.main.home.model.BaseInfo;

import app.home.message.SessionListAdapter;
import kotlin.jvm.internal.Intrinsics;

public final class PopupActionClickListener implements View.OnClickListener {
    public final RecyclerView.Adapter<?> adapter;
    public final BaseInfo baseInfo;
    public final PopupWindow popupWindow;

    @Override
    public final void onClick(View view) {
        RecyclerView.Adapter<?> adapter2 = this.adapter;
        BaseInfo baseInfo2 = this.baseInfo;
        PopupWindow popupWindow2 = this.popupWindow;
        Intrinsics.checkNotNullParameter(adapter2, "$adapter");
        Intrinsics.checkNotNullParameter(baseInfo2, "$baseInfo");
        Intrinsics.checkNotNullParameter(popupWindow2, "$popupWindow");
        if (adapter2 instanceof SessionListAdapter) {
            ((SessionListAdapter) adapter2).removeItem(baseInfo2);
        }
        // Dismissal comes after the list update and also triggers any dismiss listener set on the
        // window.
        popupWindow2.dismiss();
    }

    public PopupActionClickListener(RecyclerView.Adapter<?> adapter2, BaseInfo baseInfo2, PopupWindow popupWindow2) {
        this.adapter = adapter2;
        this.baseInfo = baseInfo2;
        this.popupWindow = popupWindow2;
    }
}
