/*
 * Bundles a tab layout and its ViewPager2 with their LinearLayout root as a ViewBinding; the three
 * views are stored once at construction and getRoot returns the root.
 */
package app.search.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

public final class SearchTabsBinding implements ViewBinding {
    public final LinearLayout root;

    public final TabLayout tabLayout;

    public final ViewPager2 viewPager;

    public SearchTabsBinding(LinearLayout root,
                             TabLayout tabLayout,
                             ViewPager2 viewPager) {
        this.root = root;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
