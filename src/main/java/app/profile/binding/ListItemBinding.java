/*
 * Gives a list-row layout typed access to its text views, icon, divider and nested RecyclerView.
 * The constructor stores the views passed in, some under two field names, and getRoot returns the
 * LinearLayout root.
 */
package app.profile.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * ListItemBinding - 列表行 item 的绑定。
 */
public final class ListItemBinding implements ViewBinding {
    
    /** 根容器（LinearLayout）。 */
    public final LinearLayout rootLayout;
    /** RecyclerView（列表）。 */
    public final RecyclerView recyclerView;
    /** 名称文本。 */
    public final TextView nameView;
    /** TextView（文本）。 */
    public final TextView subtitleView;
    /** 标签文本。 */
    public final TextView labelView;
    /** TextView（文本）。 */
    public final TextView timeView;
    /** TextView（文本）。 */
    public final TextView footerView;
    /**
     * The divider is typed as a plain View, so any view class in the layout fits.
     */
    public final View dividerView;
    /** TextView（文本）。 */
    public final TextView titleView;
    public final ImageView iconView;
    /** Label of the birthday row (the statusView argument). */
    public final TextView labelBirthday;
    /** The birthday value (same view as footerView). */
    public final TextView birthday;
    /** Page title (the bottomView argument). */
    public final TextView title;
    
    /**
     * The argument order differs from the field order. Many slots share the TextView type, so a
     * view passed in the wrong slot compiles and silently binds the wrong view.
     */
    public ListItemBinding(
            LinearLayout rootLayout,
            TextView nameView,
            TextView timeView,
            TextView labelView,
            View dividerView,
            ImageView recipientView,
            ImageView imageView,
            ImageView iconView,
            TextView subtitleView,
            TextView statusView,
            TextView titleView,
            RecyclerView recyclerView,
            TextView footerView,
            TextView bottomView) {
        this.rootLayout = rootLayout;
        this.recyclerView = recyclerView;
        this.nameView = nameView;
        this.subtitleView = subtitleView;
        this.labelView = labelView;
        this.timeView = timeView;
        this.footerView = footerView;
        this.dividerView = dividerView;
        this.titleView = titleView;
        this.iconView = iconView;
        this.labelBirthday = statusView;
        // footerView and birthday refer to one TextView, so updating either changes the same view.
        this.birthday = footerView;
        // title is a separate view from titleView; the two fields are not aliases.
        this.title = bottomView;
    }
    
    @NonNull
    @Override
    public View getRoot() {
        return rootLayout;
    }
}
