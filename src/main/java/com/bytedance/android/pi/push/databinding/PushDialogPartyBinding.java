package com.bytedance.android.pi.push.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bytedance.android.pi.R;

/**
 * Binding for res/layout/push_dialog_party.xml: the in-app push dialog with its title, subtitle,
 * confirm button and cancel button.
 */
public final class PushDialogPartyBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView pushDialogTitle;

  @NonNull
  public final TextView pushDialogSubtitle;

  @NonNull
  public final FrameLayout pushDialogConfirmContainer;

  @NonNull
  public final TextView pushDialogConfirmText;

  @NonNull
  public final TextView pushDialogCancelBtn;

  private PushDialogPartyBinding(@NonNull FrameLayout rootView, @NonNull TextView pushDialogTitle,
      @NonNull TextView pushDialogSubtitle, @NonNull FrameLayout pushDialogConfirmContainer,
      @NonNull TextView pushDialogConfirmText, @NonNull TextView pushDialogCancelBtn) {
    this.rootView = rootView;
    this.pushDialogTitle = pushDialogTitle;
    this.pushDialogSubtitle = pushDialogSubtitle;
    this.pushDialogConfirmContainer = pushDialogConfirmContainer;
    this.pushDialogConfirmText = pushDialogConfirmText;
    this.pushDialogCancelBtn = pushDialogCancelBtn;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PushDialogPartyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PushDialogPartyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.push_dialog_party, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PushDialogPartyBinding bind(@NonNull View rootView) {
    TextView pushDialogTitle = rootView.findViewById(R.id.push_dialog_title);
    TextView pushDialogSubtitle = rootView.findViewById(R.id.push_dialog_subtitle);
    FrameLayout pushDialogConfirmContainer = rootView.findViewById(R.id.push_dialog_confirm_container);
    TextView pushDialogConfirmText = rootView.findViewById(R.id.push_dialog_confirm_text);
    TextView pushDialogCancelBtn = rootView.findViewById(R.id.push_dialog_cancel_btn);
    if (pushDialogTitle == null || pushDialogSubtitle == null || pushDialogConfirmContainer == null
        || pushDialogConfirmText == null || pushDialogCancelBtn == null) {
      throw new NullPointerException("Missing required view in push_dialog_party");
    }
    return new PushDialogPartyBinding((FrameLayout) rootView, pushDialogTitle, pushDialogSubtitle,
        pushDialogConfirmContainer, pushDialogConfirmText, pushDialogCancelBtn);
  }
}
