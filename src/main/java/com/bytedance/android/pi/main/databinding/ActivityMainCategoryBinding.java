package com.bytedance.android.pi.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.bytedance.android.pi.R;

/**
 * Binding for activity_main_category: the category page's one list (categoryMainRecyclerView)
 * over a LinearLayout root.
 */
public final class ActivityMainCategoryBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RecyclerView categoryMainRecyclerView;

    private ActivityMainCategoryBinding(@NonNull LinearLayout rootView,
                                        @NonNull RecyclerView categoryMainRecyclerView) {
        this.rootView = rootView;
        this.categoryMainRecyclerView = categoryMainRecyclerView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMainCategoryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainCategoryBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable ViewGroup parent,
                                                      boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_main_category, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The list is required; a missing one throws NullPointerException naming its id.
     */
    @NonNull
    public static ActivityMainCategoryBinding bind(@NonNull View rootView) {
        int id = R.id.category_main_recycler_view;
        RecyclerView categoryMainRecyclerView = rootView.findViewById(id);
        if (categoryMainRecyclerView != null) {
            return new ActivityMainCategoryBinding((LinearLayout) rootView, categoryMainRecyclerView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
