package app.home.notice.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import app.home.binding.HomeListWindowBinding;
import app.home.recommend.viewholder.SessionHolder;
import app.home.ui.ListDimens;
import app.hybrid.monitor.util.CommonUtils;
import app.im.avatar.PopupUtils;

import com.bytedance.android.pi.R;
import com.bytedance.android.pi.main.home.model.BaseInfo;

import kotlin.jvm.internal.Ref;

/**
 * Long-press handler for NotificationAdapter rows; works with PopupDismissListener and
 * DeleteConfirmListener.
 */
public final class ItemLongClickListener implements View.OnLongClickListener {

    public final Ref.ObjectRef holder;
    public final NotificationAdapter adapter;
    public ItemLongClickListener(Ref.ObjectRef holder, NotificationAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    // Shows a delete popup at the last touch point and highlights the item while it is open.
    @Override public final boolean onLongClick(final View view) {
        int position = ((SessionHolder) holder.element).getAdapterPosition();
        boolean handled = true;
        // Continues only when getAdapterPosition() is at least 0 and getAdapterPosition() - 1 is below notifications.size().
        if (position - 1 < adapter.getNotifications().size() && ((SessionHolder) holder.element).getAdapterPosition() >= 0) {
            SessionHolder element = (SessionHolder) holder.element;
            View itemView = element.itemView;
            // Index and item are captured now and handed to the delete listener; an getAdapterPosition() of 4
            // gives index 3.
            int index = element.getAdapterPosition() - 1;
            BaseInfo info = adapter.getNotifications().get(((SessionHolder) holder.element).getAdapterPosition() - 1);
            LayoutInflater inflater = LayoutInflater.from(itemView.getContext());
            HomeListWindowBinding binding = HomeListWindowBinding.inflate(inflater);
            // The popup sizes itself to its layout.
            PopupWindow window = new PopupWindow(binding.rootView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            binding.deleteText.setText(CommonUtils.getAppContext().getString(R.string.home_delete_info));
            PopupUtils.makeFocusable(window);
            itemView.setBackgroundColor(CommonUtils.getAppContext().getColor(R.color.B6));
            // The dismiss listener resets the background to white, so every way of closing the
            // popup undoes the highlight.
            window.setOnDismissListener(new PopupDismissListener(itemView));
            // Uses the screen coordinates last saved in ListDimens on ACTION_DOWN.
            PopupUtils.showAtAnchorPosition(window, itemView, ListDimens.lastTouchX, ListDimens.lastTouchY);
            binding.deleteText.setOnClickListener(new DeleteConfirmListener(adapter, info, index, window, itemView));
        } else {
            // Returning false leaves the long press unconsumed.
            handled = false;
        }
        return handled;
    }
}
