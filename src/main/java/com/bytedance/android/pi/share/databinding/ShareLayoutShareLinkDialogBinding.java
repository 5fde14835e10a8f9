package com.bytedance.android.pi.share.databinding;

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

/**
 * Binding for share_layout_share_link_dialog: a close icon, a title, a content text and one action
 * button over a FrameLayout root.
 */
public final class ShareLayoutShareLinkDialogBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView btnDialog;

    @NonNull
    public final ImageView ivClose;

    @NonNull
    public final TextView tvDialogContent;

    @NonNull
    public final TextView tvDialogTitle;

    private ShareLayoutShareLinkDialogBinding(@NonNull FrameLayout rootView,
                                              @NonNull TextView btnDialog,
                                              @NonNull ImageView ivClose,
                                              @NonNull TextView tvDialogContent,
                                              @NonNull TextView tvDialogTitle) {
        this.rootView = rootView;
        this.btnDialog = btnDialog;
        this.ivClose = ivClose;
        this.tvDialogContent = tvDialogContent;
        this.tvDialogTitle = tvDialogTitle;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ShareLayoutShareLinkDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ShareLayoutShareLinkDialogBinding inflate(@NonNull LayoutInflater inflater,
                                                            @Nullable ViewGroup parent,
                                                            boolean attachToParent) {
        View root = inflater.inflate(R.layout.share_layout_share_link_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Every view is required; a missing one throws NullPointerException naming its id.
     */
    @NonNull
    public static ShareLayoutShareLinkDialogBinding bind(@NonNull View rootView) {
        int id = R.id.btn_dialog;
        TextView btnDialog = rootView.findViewById(id);
        if (btnDialog != null) {
            id = R.id.iv_close;
            ImageView ivClose = rootView.findViewById(id);
            if (ivClose != null) {
                id = R.id.tv_dialog_content;
                TextView tvDialogContent = rootView.findViewById(id);
                if (tvDialogContent != null) {
                    id = R.id.tv_dialog_title;
                    TextView tvDialogTitle = rootView.findViewById(id);
                    if (tvDialogTitle != null) {
                        return new ShareLayoutShareLinkDialogBinding((FrameLayout) rootView, btnDialog,
                            ivClose, tvDialogContent, tvDialogTitle);
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
