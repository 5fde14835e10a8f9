package com.bytedance.android.pi.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.bytedance.android.pi.R;

/**
 * Binding for douyin_bind_fragment: the Douyin bind page with its bind and skip buttons.
 */
public final class DouyinBindFragmentBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final RelativeLayout immersionView;

    @NonNull
    public final TextView douyinBindButton;

    @NonNull
    public final TextView douyinUnbindButton;

    public DouyinBindFragmentBinding(@NonNull FrameLayout rootView,
            @NonNull RelativeLayout immersionView,
            @NonNull TextView douyinBindButton,
            @NonNull TextView douyinUnbindButton) {
        this.rootView = rootView;
        this.immersionView = immersionView;
        this.douyinBindButton = douyinBindButton;
        this.douyinUnbindButton = douyinUnbindButton;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DouyinBindFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DouyinBindFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.douyin_bind_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Every view is required; a missing one throws NullPointerException naming its id.
     */
    @NonNull
    public static DouyinBindFragmentBinding bind(@NonNull View rootView) {
        RelativeLayout immersionView = rootView.findViewById(R.id.immersion_view);
        if (immersionView == null) {
            throw missing(rootView, R.id.immersion_view);
        }
        TextView douyinBindButton = rootView.findViewById(R.id.douyin_bind_button);
        if (douyinBindButton == null) {
            throw missing(rootView, R.id.douyin_bind_button);
        }
        TextView douyinUnbindButton = rootView.findViewById(R.id.douyin_unbind_button);
        if (douyinUnbindButton == null) {
            throw missing(rootView, R.id.douyin_unbind_button);
        }
        return new DouyinBindFragmentBinding((FrameLayout) rootView, immersionView, douyinBindButton, douyinUnbindButton);
    }

    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: "
                + rootView.getResources().getResourceName(id));
    }
}
