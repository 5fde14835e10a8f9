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
import com.bytedance.android.pi.ui.widget.textview.expandable.ExpandableTextView;

/**
 * View binding of R.layout.user_protocol_reject_warning_dialog.
 */
public final class UserProtocolRejectWarningDialogBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final ExpandableTextView userProtocolRejectWarningContent;
    @NonNull
    public final TextView agreeUserProtocolButton;
    @NonNull
    public final TextView onlyUseBasicFeatureButton;
    @NonNull
    public final TextView disagreeUserProtocolButton;

    public UserProtocolRejectWarningDialogBinding(@NonNull LinearLayout rootView,
            @NonNull ExpandableTextView userProtocolRejectWarningContent,
            @NonNull TextView agreeUserProtocolButton, @NonNull TextView onlyUseBasicFeatureButton,
            @NonNull TextView disagreeUserProtocolButton) {
        this.rootView = rootView;
        this.userProtocolRejectWarningContent = userProtocolRejectWarningContent;
        this.agreeUserProtocolButton = agreeUserProtocolButton;
        this.onlyUseBasicFeatureButton = onlyUseBasicFeatureButton;
        this.disagreeUserProtocolButton = disagreeUserProtocolButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static UserProtocolRejectWarningDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static UserProtocolRejectWarningDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.user_protocol_reject_warning_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static UserProtocolRejectWarningDialogBinding bind(@NonNull View rootView) {
        int id = R.id.user_protocol_reject_warning_content;
        missingId:
        {
            ExpandableTextView content = rootView.findViewById(id);
            if (content == null) break missingId;
            id = R.id.agree_user_protocol_button;
            TextView agree = rootView.findViewById(id);
            if (agree == null) break missingId;
            id = R.id.only_use_basic_feature_button;
            TextView basic = rootView.findViewById(id);
            if (basic == null) break missingId;
            id = R.id.disagree_user_protocol_button;
            TextView disagree = rootView.findViewById(id);
            if (disagree == null) break missingId;
            return new UserProtocolRejectWarningDialogBinding((LinearLayout) rootView, content, agree, basic,
                    disagree);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
