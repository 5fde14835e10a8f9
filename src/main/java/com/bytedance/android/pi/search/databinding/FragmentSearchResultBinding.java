package com.bytedance.android.pi.search.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.bytedance.android.pi.R;
import com.google.android.material.tabs.TabLayout;

/**
 * Binding of fragment_search_result: the result type tabs over the pager of result pages.
 */
public final class FragmentSearchResultBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final TabLayout tlSearchResult;
    public final ViewPager2 vpSearchResult;

    public FragmentSearchResultBinding(LinearLayout rootView, TabLayout tlSearchResult, ViewPager2 vpSearchResult) {
        this.rootView = rootView;
        this.tlSearchResult = tlSearchResult;
        this.vpSearchResult = vpSearchResult;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static FragmentSearchResultBinding bind(View root) {
        TabLayout tlSearchResult = root.findViewById(R.id.tl_search_result);
        if (tlSearchResult == null) {
            throw new NullPointerException("Missing required view with ID: tl_search_result");
        }
        ViewPager2 vpSearchResult = root.findViewById(R.id.vp_search_result);
        if (vpSearchResult == null) {
            throw new NullPointerException("Missing required view with ID: vp_search_result");
        }
        return new FragmentSearchResultBinding((LinearLayout) root, tlSearchResult, vpSearchResult);
    }
}
