package com.bytedance.android.pi.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.bytedance.android.pi.R;

/**
 * Binding for douyin_bind_failed_dialog: the failure text and the two buttons.
 */
public final class DouyinBindFailedDialogBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView btnNegative;

    @NonNull
    public final TextView btnPositive;

    @NonNull
    public final TextView tvContent;

    public DouyinBindFailedDialogBinding(@NonNull LinearLayout rootView,
            @NonNull TextView btnNegative,
            @NonNull TextView btnPositive,
            @NonNull TextView tvContent) {
        this.rootView = rootView;
        this.btnNegative = btnNegative;
        this.btnPositive = btnPositive;
        this.tvContent = tvContent;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DouyinBindFailedDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DouyinBindFailedDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.douyin_bind_failed_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Every view is required; a missing one throws NullPointerException naming its id.
     */
    @NonNull
    public static DouyinBindFailedDialogBinding bind(@NonNull View rootView) {
        TextView btnNegative = rootView.findViewById(R.id.btn_negative);
        if (btnNegative == null) {
            throw missing(rootView, R.id.btn_negative);
        }
        TextView btnPositive = rootView.findViewById(R.id.btn_positive);
        if (btnPositive == null) {
            throw missing(rootView, R.id.btn_positive);
        }
        TextView tvContent = rootView.findViewById(R.id.tv_content);
        if (tvContent == null) {
            throw missing(rootView, R.id.tv_content);
        }
        return new DouyinBindFailedDialogBinding((LinearLayout) rootView, btnNegative, btnPositive, tvContent);
    }

    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: "
                + rootView.getResources().getResourceName(id));
    }
}
