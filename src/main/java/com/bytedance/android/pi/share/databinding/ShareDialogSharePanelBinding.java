package com.bytedance.android.pi.share.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.bytedance.android.pi.R;

/**
 * Binding for share_dialog_share_panel: a full-screen tap frame behind the bottom panel, which
 * holds the header, the targets list (with its empty tip) and the footer.
 */
public final class ShareDialogSharePanelBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout frameViewC;

    @NonNull
    public final LinearLayout shareContainer;

    @NonNull
    public final FrameLayout shareHeaderContainer;

    @NonNull
    public final FrameLayout shareFooterContainer;

    @NonNull
    public final RecyclerView shareRvTargets;

    @NonNull
    public final TextView shareTvTargetsNoTips;

    private ShareDialogSharePanelBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout frameViewC,
                                         @NonNull LinearLayout shareContainer,
                                         @NonNull FrameLayout shareHeaderContainer,
                                         @NonNull FrameLayout shareFooterContainer,
                                         @NonNull RecyclerView shareRvTargets,
                                         @NonNull TextView shareTvTargetsNoTips) {
        this.rootView = rootView;
        this.frameViewC = frameViewC;
        this.shareContainer = shareContainer;
        this.shareHeaderContainer = shareHeaderContainer;
        this.shareFooterContainer = shareFooterContainer;
        this.shareRvTargets = shareRvTargets;
        this.shareTvTargetsNoTips = shareTvTargetsNoTips;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ShareDialogSharePanelBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ShareDialogSharePanelBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup parent,
                                                       boolean attachToParent) {
        View root = inflater.inflate(R.layout.share_dialog_share_panel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Every view is required; a missing one throws NullPointerException naming its id.
     */
    @NonNull
    public static ShareDialogSharePanelBinding bind(@NonNull View rootView) {
        int id = R.id.frame_view_c;
        FrameLayout frameViewC = rootView.findViewById(id);
        if (frameViewC != null) {
            id = R.id.share_container;
            LinearLayout shareContainer = rootView.findViewById(id);
            if (shareContainer != null) {
                id = R.id.share_header_container;
                FrameLayout shareHeaderContainer = rootView.findViewById(id);
                if (shareHeaderContainer != null) {
                    id = R.id.share_footer_container;
                    FrameLayout shareFooterContainer = rootView.findViewById(id);
                    if (shareFooterContainer != null) {
                        id = R.id.share_rv_targets;
                        RecyclerView shareRvTargets = rootView.findViewById(id);
                        if (shareRvTargets != null) {
                            id = R.id.share_tv_targets_no_tips;
                            TextView shareTvTargetsNoTips = rootView.findViewById(id);
                            if (shareTvTargetsNoTips != null) {
                                return new ShareDialogSharePanelBinding((FrameLayout) rootView, frameViewC,
                                    shareContainer, shareHeaderContainer, shareFooterContainer,
                                    shareRvTargets, shareTvTargetsNoTips);
                            }
                        }
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
