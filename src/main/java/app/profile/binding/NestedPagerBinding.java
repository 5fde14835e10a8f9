/*
 * Inflates or binds a tabbed pager that sits inside nested scroll hosts. inflate builds the view
 * tree from a layout resource and hands it to bind. bind looks up the inner host, the ViewPager2
 * and the TabLayout by id and stores them with the root, which getRoot returns.
 */
package app.profile.binding;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.bytedance.android.pi.R;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.bytedance.android.pi.profile.util.NestedScrollableHost;
import com.google.android.material.tabs.TabLayout;

/**
 * NestedPagerBinding - 嵌套滚动容器 + ViewPager2 + TabLayout 绑定。
 */
public final class NestedPagerBinding implements ViewBinding {
    
    /** 根容器（NestedScrollableHost）。 */
    public final NestedScrollableHost rootLayout;
    /** 嵌套滚动容器（NestedScrollableHost）。 */
    public final NestedScrollableHost nestedScrollableHost;
    /** ViewPager2（分页）。 */
    public final ViewPager2 viewPager;
    /** TabLayout（分页标签）。 */
    public final TabLayout tabLayout;
    
    /**
     * There are two NestedScrollableHost arguments: the first is the root returned by getRoot, and
     * the second is the inner host found by id.
     */
    public NestedPagerBinding(
            NestedScrollableHost rootLayout,
            NestedScrollableHost rootLayout2,
            ViewPager2 viewPager,
            TabLayout tabLayout) {
        this.rootLayout = rootLayout;
        this.nestedScrollableHost = rootLayout2;
        this.viewPager = viewPager;
        this.tabLayout = tabLayout;
    }
    
    @NonNull
    @Override
    public View getRoot() {
        return rootLayout;
    }

    public static NestedPagerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static NestedPagerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching and adds the view manually afterward. When attachToParent is
        // true, parent must not be null.
        View root = inflater.inflate(R.layout.profile_view_avatar_options, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds the inner host, the pager and the tabs of rootView, which must be a
     * NestedScrollableHost; a missing view throws NullPointerException naming its id.
     */
    public static NestedPagerBinding bind(View rootView) {
        // id is reassigned before each lookup, so when one fails and control falls through, the
        // exception below names the missing view. For example, a missing pager leaves id at
        // R.id.view_pager.
        int id = R.id.second_host;
        NestedScrollableHost secondHost = rootView.findViewById(id);
        if (secondHost != null) {
            id = R.id.view_pager;
            ViewPager2 viewPager = rootView.findViewById(id);
            if (viewPager != null) {
                id = R.id.tab;
                TabLayout tab = rootView.findViewById(id);
                if (tab != null) {
                    // The layout's root must be a NestedScrollableHost for this cast to succeed.
                    return new NestedPagerBinding((NestedScrollableHost) rootView, secondHost, viewPager, tab);
                }
            }
        }
        // Reached only when one of the three lookups returned null.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
