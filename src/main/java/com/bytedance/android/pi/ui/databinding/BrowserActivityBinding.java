package com.bytedance.android.pi.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.bytedance.android.pi.R;
import com.bytedance.android.pi.ui.widget.Toolbar;

/**
 * View binding of layout browser_activity: the toolbar over the container of the web page.
 */
public final class BrowserActivityBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final Toolbar toolbar;
    public final FrameLayout webViewContainer;

    private BrowserActivityBinding(LinearLayout rootView, Toolbar toolbar, FrameLayout webViewContainer) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.webViewContainer = webViewContainer;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static BrowserActivityBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static BrowserActivityBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.browser_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static BrowserActivityBinding bind(View rootView) {
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        FrameLayout webViewContainer = rootView.findViewById(R.id.web_view_container);
        if (toolbar == null || webViewContainer == null) {
            throw new NullPointerException("Missing required view in browser_activity: "
                    + rootView.getResources().getResourceName(toolbar == null ? R.id.toolbar : R.id.web_view_container));
        }
        return new BrowserActivityBinding((LinearLayout) rootView, toolbar, webViewContainer);
    }
}
