package app.profile.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import app.ui.refresh.loadmore.RefreshLoadMoreLayout;
import com.bytedance.android.pi.R;

/**
 * Binding of profile_activity_visitor: the refresh layout around the list, and the tip shown when
 * no data came.
 */
public final class VisitorActivityBinding implements ViewBinding {
    public final FrameLayout root;
    public final RefreshLoadMoreLayout refreshLayout;
    public final RecyclerView recyclerView;
    public final TextView visitorDataLoadingTip;

    public VisitorActivityBinding(FrameLayout root, RefreshLoadMoreLayout refreshLayout, RecyclerView recyclerView, TextView visitorDataLoadingTip) {
        this.root = root;
        this.refreshLayout = refreshLayout;
        this.recyclerView = recyclerView;
        this.visitorDataLoadingTip = visitorDataLoadingTip;
    }

    @Override
    public View getRoot() {
        return this.root;
    }

    public static VisitorActivityBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static VisitorActivityBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.profile_activity_visitor, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static VisitorActivityBinding bind(View rootView) {
        int id = R.id.refresh_layout;
        RefreshLoadMoreLayout refreshLayout = rootView.findViewById(id);
        if (refreshLayout != null) {
            id = R.id.recycler_view;
            RecyclerView recyclerView = rootView.findViewById(id);
            if (recyclerView != null) {
                id = R.id.visitor_data_loading_tip;
                TextView tip = rootView.findViewById(id);
                if (tip != null) {
                    return new VisitorActivityBinding((FrameLayout) rootView, refreshLayout, recyclerView, tip);
                }
            }
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
