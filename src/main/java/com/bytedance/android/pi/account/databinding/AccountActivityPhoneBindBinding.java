package com.bytedance.android.pi.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.bytedance.android.pi.R;

/**
 * Binding for account_activity_phone_bind: the column that holds the bind-phone steps.
 */
public final class AccountActivityPhoneBindBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final LinearLayout immersionView;

    public AccountActivityPhoneBindBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout immersionView) {
        this.rootView = rootView;
        this.immersionView = immersionView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AccountActivityPhoneBindBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AccountActivityPhoneBindBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.account_activity_phone_bind, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AccountActivityPhoneBindBinding bind(@NonNull View rootView) {
        LinearLayout immersionView = rootView.findViewById(R.id.immersion_view);
        if (immersionView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.immersion_view));
        }
        return new AccountActivityPhoneBindBinding((FrameLayout) rootView, immersionView);
    }
}
