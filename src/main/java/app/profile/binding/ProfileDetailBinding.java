package app.profile.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.bytedance.android.pi.profile.util.NoFocusScrollView;
import com.bytedance.android.pi.profile.util.ProfileShareImageView;
import com.bytedance.android.pi.ui.widget.textview.expandable.ExpandableTextView;
import com.google.android.material.button.MaterialButton;

/**
 * ProfileDetailBinding - 个人主页详情区 ViewBinding。
 */
public final class ProfileDetailBinding implements ViewBinding {
    
    /** 根容器（LinearLayout）。 */
    public final LinearLayout rootLayout;
    /** 昵称文本。 */
    public final TextView nameView;
    /** 标题文本。 */
    public final TextView titleView;
    /** 分享按钮/分享的实际渲染区域。 */
    public final ProfileShareImageView shareImageView;
    /** 图标 ImageView。 */
    public final ImageView iconView;
    /** 日期文本。 */
    public final TextView dateView;
    /** 标签文本。 */
    public final TextView tagView;
    /** 可展开 TextView（详细文本）。 */
    public final ExpandableTextView bioTextView;
    /**
     * Count text, set from the countView argument.
     */
    public final TextView countView;
    /** LinearLayout（线性布局）。 */
    public final LinearLayout statsLayout;
    /** 关注按钮（主按钮）。 */
    public final MaterialButton followButton;
    /** 私信按钮（次按钮）。 */
    public final MaterialButton messageButton;
    /** 顶部空间（占位）。 */
    public final Space topSpace;
    /** ImageView（图片）。 */
    public final ImageView avatarView;
    /**
     * Footer text, set from the footerView argument.
     */
    public final TextView footerView;
    /** 滚动容器。 */
    public final NoFocusScrollView scrollView;
    /** LinearLayout（线性布局）。 */
    public final LinearLayout bottomLayout;
    /** FrameLayout（容器）。 */
    public final FrameLayout containerLayout;
    /**
     * Hint text, set from the hintView argument.
     */
    public final TextView hintView;
    /** TextView（文本）。 */
    public final TextView genderView;
    /**
     * Location text, set from the locationView argument.
     */
    public final TextView locationView;
    /** TextView（文本）。 */
    public final TextView ageView;
    /**
     * Empty-state text, set from the emptyView argument.
     */
    public final TextView emptyView;
    /** 徽章/等级信息。 */
    public final TextView badgeView;
    /**
     * Level text, set from the levelView argument.
     */
    public final TextView levelView;
    
    /**
     * Twenty-seven positional arguments in an order unlike the field declarations. Most are
     * TextViews, and followButton and messageButton are both MaterialButton, so a misordered call
     * compiles but wires the wrong views. Callers must match this signature exactly.
     */
    public ProfileDetailBinding(
            LinearLayout rootLayout,
            TextView titleView,
            TextView nameView,
            MaterialButton followButton,
            ImageView avatarView,
            MaterialButton messageButton,
            ProfileShareImageView shareImageView,
            LinearLayout bottomContainer,
            ImageView iconView,
            TextView emptyView,
            TextView badgeView,
            TextView dateView,
            TextView tagView,
            ExpandableTextView bioTextView,
            TextView genderView,
            TextView ageView,
            TextView countView,
            LinearLayout statsLayout,
            TextView levelView,
            TextView locationView,
            NoFocusScrollView scrollView,
            TextView hintView,
            Space topSpace,
            Space bottomSpace,
            LinearLayout bottomLayout,
            TextView footerView,
            FrameLayout containerLayout) {
        this.rootLayout = rootLayout;
        this.titleView = titleView;
        this.nameView = nameView;
        this.followButton = followButton;
        this.avatarView = avatarView;
        this.messageButton = messageButton;
        this.shareImageView = shareImageView;
        this.iconView = iconView;
        this.emptyView = emptyView;
        this.badgeView = badgeView;
        this.dateView = dateView;
        this.tagView = tagView;
        this.bioTextView = bioTextView;
        this.genderView = genderView;
        this.ageView = ageView;
        this.countView = countView;
        this.statsLayout = statsLayout;
        this.levelView = levelView;
        this.locationView = locationView;
        this.scrollView = scrollView;
        this.hintView = hintView;
        this.topSpace = topSpace;
        this.bottomLayout = bottomLayout;
        this.footerView = footerView;
        this.containerLayout = containerLayout;
    }
    
    @NonNull
    @Override
    public View getRoot() {
        // Returns the LinearLayout passed first; every other field is a view inside it.
        return rootLayout;
    }
}
