package com.bytedance.android.pi.search.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.bytedance.android.pi.ui.widget.edittext.EditTextDelIcon;

/**
 * Binding of activity_search_pi: the search box, its back and search buttons, and the frame the
 * middle page and the result page are shown in.
 */
public final class ActivitySearchPiBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final EditTextDelIcon etSearch;
    public final FrameLayout flSearch;
    public final ImageView ivSearchBack;
    public final TextView tvSearch;

    public ActivitySearchPiBinding(LinearLayout rootView, EditTextDelIcon etSearch, FrameLayout flSearch,
                                   ImageView ivSearchBack, TextView tvSearch) {
        this.rootView = rootView;
        this.etSearch = etSearch;
        this.flSearch = flSearch;
        this.ivSearchBack = ivSearchBack;
        this.tvSearch = tvSearch;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
