package com.bytedance.android.pi.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bytedance.android.pi.R;

import app.ui.room.TipView;

/**
 * Binding for layout_tab_container: one bottom tab with its icon, its title and a number badge
 * (tabTipView) inside tipLayout, over a FrameLayout root.
 */
public final class LayoutTabContainerBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView tabIconView;

    @NonNull
    public final TipView tabTipView;

    @NonNull
    public final TextView tabTitleView;

    @NonNull
    public final FrameLayout tipLayout;

    private LayoutTabContainerBinding(@NonNull FrameLayout rootView,
                                      @NonNull ImageView tabIconView,
                                      @NonNull TipView tabTipView,
                                      @NonNull TextView tabTitleView,
                                      @NonNull FrameLayout tipLayout) {
        this.rootView = rootView;
        this.tabIconView = tabIconView;
        this.tabTipView = tabTipView;
        this.tabTitleView = tabTitleView;
        this.tipLayout = tipLayout;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutTabContainerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutTabContainerBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent,
                                                    boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_tab_container, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Every view is required; a missing one throws NullPointerException naming its id.
     */
    @NonNull
    public static LayoutTabContainerBinding bind(@NonNull View rootView) {
        int id = R.id.tab_icon_view;
        ImageView tabIconView = rootView.findViewById(id);
        if (tabIconView != null) {
            id = R.id.tab_tip_view;
            TipView tabTipView = rootView.findViewById(id);
            if (tabTipView != null) {
                id = R.id.tab_title_view;
                TextView tabTitleView = rootView.findViewById(id);
                if (tabTitleView != null) {
                    id = R.id.tip_layout;
                    FrameLayout tipLayout = rootView.findViewById(id);
                    if (tipLayout != null) {
                        return new LayoutTabContainerBinding((FrameLayout) rootView, tabIconView,
                                tabTipView, tabTitleView, tipLayout);
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
