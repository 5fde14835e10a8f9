/*
 * View binding for one share_item_target row: a LinearLayout root, checkBox from share_cb_target,
 * avatarView from share_iv_target_avatar, iconView from share_iv_target_online, nameView from
 * share_tv_target_name and subtitleView from share_tv_target_subtitle.
 */
package app.ui.share.binding;

import com.bytedance.android.pi.R;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

public final class UserRowBinding implements ViewBinding {
    public final AppCompatImageView avatarView;
    public final CheckBox checkBox;
    public final AppCompatImageView iconView;
    public final TextView nameView;
    public final LinearLayout rootView;
    public final TextView subtitleView;

    public UserRowBinding(LinearLayout rootView, CheckBox checkBox, AppCompatImageView avatarView, AppCompatImageView iconView, TextView nameView, TextView subtitleView) {
        this.rootView = rootView;
        this.checkBox = checkBox;
        this.avatarView = avatarView;
        this.iconView = iconView;
        this.nameView = nameView;
        this.subtitleView = subtitleView;
    }

    @Override
    public final View getRoot() {
        return this.rootView;
    }

    /**
     * Inflates share_item_target; with attachToParent the root is also added to parent.
     */
    public static UserRowBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attach is false so the flag below alone adds the root, while parent still supplies
        // layout params for it.
        View root = inflater.inflate(R.layout.share_item_target, parent, false);
        if (attachToParent) {
            // If the flag is true, parent must be non-null or this throws NullPointerException.
            parent.addView(root);
        }
        // Arguments follow the constructor order; the root must be a LinearLayout, and any id
        // absent from the layout leaves its field null.
        return new UserRowBinding((LinearLayout) root, root.findViewById(R.id.share_cb_target), root.findViewById(R.id.share_iv_target_avatar), root.findViewById(R.id.share_iv_target_online), root.findViewById(R.id.share_tv_target_name), root.findViewById(R.id.share_tv_target_subtitle));
    }
}
