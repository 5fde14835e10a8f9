/*
 * Holds a RelativeLayout page root with a header LinearLayout, a RecyclerView and a TextView held
 * as emptyView, all supplied by the constructor's caller. No lookup or null check happens here, so
 * the @NonNull annotations are the only guard against missing views.
 */
package app.ui.layout;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

public final class RecyclerPageBinding implements ViewBinding {

    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final LinearLayout headerLayout;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TextView emptyView;

    public RecyclerPageBinding(
        @NonNull RelativeLayout rootView,
        @NonNull LinearLayout headerLayout,
        @NonNull RecyclerView recyclerView,
        @NonNull TextView emptyView) {

        this.rootView = rootView;
        this.headerLayout = headerLayout;
        this.recyclerView = recyclerView;
        this.emptyView = emptyView;
    }

    @Override
    @NonNull public View getRoot() {
        return rootView;
    }

}
