/*
 * Holds typed references to a profile header built on a ConstraintLayout: text views for name,
 * title, bio and count, plus an avatar, a grid, a scroll view, a nested list and an image. The
 * constructor only stores what it is given, and getRoot returns the root.
 */
package app.profile.binding;

import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.bytedance.android.pi.profile.util.WeirdImageView;

/**
 * ProfileHeaderBinding2 - 个人主页 Header 的 ViewBinding。
 */
public final class ProfileHeaderBinding2 implements ViewBinding {
    
    /** 根容器（ConstraintLayout）。 */
    public final ConstraintLayout rootLayout;
    /** 昵称/用户名。 */
    public final TextView nameView;
    /** ScrollView（滚动容器）。 */
    public final ScrollView scrollView;
    /** RecyclerView（列表）。 */
    public final RecyclerView recyclerView;
    /** 标题文本。 */
    public final TextView titleView;
    /** 关注/收藏(喜欢)计数。 */
    public final TextView countView;
    /** GridLayout（宫格布局）。 */
    public final GridLayout gridLayout;
    /** 头像控件。 */
    public final WeirdImageView avatarView;
    /** 二级标题/分组标题。 */
    public final TextView bioView;
    /** ImageView（图片）。 */
    public final ImageView imageView;
    
    /**
     * The arguments are ordered differently from the fields. Several slots share the TextView
     * type, so swapping titleView, nameView, bioView or countView compiles but binds the wrong
     * view.
     */
    public ProfileHeaderBinding2(
            ConstraintLayout rootLayout,
            RecyclerView recyclerView,
            ImageView imageView,
            TextView titleView,
            GridLayout gridLayout,
            ScrollView scrollView,
            WeirdImageView avatarView,
            LinearLayout tempMarkLayout,
            TextView nameView,
            TextView bioView,
            TextView countView) {
        // No argument is checked for null; each field ends up exactly as passed.
        this.rootLayout = rootLayout;
        this.recyclerView = recyclerView;
        this.imageView = imageView;
        this.titleView = titleView;
        this.gridLayout = gridLayout;
        this.scrollView = scrollView;
        this.avatarView = avatarView;
        this.nameView = nameView;
        this.bioView = bioView;
        this.countView = countView;
    }
    
    @NonNull
    @Override
    public View getRoot() {
        return rootLayout;
    }
}
