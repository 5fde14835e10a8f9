/*
 * Gives typed access to a tab strip, its ViewPager2, two text views and a divider under a
 * ConstraintLayout root. The constructor stores them and getRoot returns the root; nothing here
 * links the tabs to the pages.
 */
package app.profile.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

/**
 * ProfileTabsBinding - 个人主页 Tab + ViewPager2 的 ViewBinding。
 */
public final class ProfileTabsBinding implements ViewBinding {
    
    /** 根容器（ConstraintLayout）。 */
    public final ConstraintLayout rootLayout;
    /** Viewpager（页面容器）。 */
    public final ViewPager2 viewPager;
    /** Tablayout（Tab 容器）。 */
    public final TabLayout tabLayout;
    /** 标题文本。 */
    public final TextView titleView;
    /** 副标题/次信息。 */
    public final TextView subtitleView;
    /** 分割线。 */
    public final View dividerView;
    
    /**
     * The divider is a plain View, so any view class fits. Title and subtitle come first in the
     * arguments, unlike the field order.
     */
    public ProfileTabsBinding(
            ConstraintLayout rootLayout,
            TextView titleView,
            TextView subtitleView,
            View dividerView,
            ViewPager2 viewPager,
            TabLayout tabLayout) {
        this.rootLayout = rootLayout;
        this.viewPager = viewPager;
        this.tabLayout = tabLayout;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.dividerView = dividerView;
    }
    
    @NonNull
    @Override
    public View getRoot() {
        return rootLayout;
    }
}
