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
 * View binding of R.layout.user_protocol_guide_dialog: the protocol text with its links, and the
 * agree (titleText) and disagree (subtitleText) buttons.
 */
public final class UserProtocolGuideDialogBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final ExpandableTextView descriptionText;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView subtitleText;

    public UserProtocolGuideDialogBinding(@NonNull LinearLayout rootView,
            @NonNull ExpandableTextView descriptionText, @NonNull TextView titleText,
            @NonNull TextView subtitleText) {
        this.rootView = rootView;
        this.descriptionText = descriptionText;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static UserProtocolGuideDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static UserProtocolGuideDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.user_protocol_guide_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static UserProtocolGuideDialogBinding bind(@NonNull View rootView) {
        int id = R.id.description_text;
        missingId:
        {
            ExpandableTextView descriptionText = rootView.findViewById(id);
            if (descriptionText == null) break missingId;
            id = R.id.agree_user_protocol_button;
            TextView titleText = rootView.findViewById(id);
            if (titleText == null) break missingId;
            id = R.id.disagree_user_protocol_button;
            TextView subtitleText = rootView.findViewById(id);
            if (subtitleText == null) break missingId;
            return new UserProtocolGuideDialogBinding((LinearLayout) rootView, descriptionText, titleText,
                    subtitleText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
