package com.bytedance.android.pi.ui.databinding;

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
 * Binding for res/layout/ui_permission_use_explain_banner.xml: the permission banner's title and
 * content texts.
 */
public final class UiPermissionUseExplainBannerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvPermissionExplainTitle;

  @NonNull
  public final TextView tvPermissionExplainContent;

  private UiPermissionUseExplainBannerBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvPermissionExplainTitle, @NonNull TextView tvPermissionExplainContent) {
    this.rootView = rootView;
    this.tvPermissionExplainTitle = tvPermissionExplainTitle;
    this.tvPermissionExplainContent = tvPermissionExplainContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UiPermissionUseExplainBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UiPermissionUseExplainBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ui_permission_use_explain_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UiPermissionUseExplainBannerBinding bind(@NonNull View rootView) {
    TextView tvPermissionExplainTitle = rootView.findViewById(R.id.tv_permission_explain_title);
    TextView tvPermissionExplainContent = rootView.findViewById(R.id.tv_permission_explain_content);
    if (tvPermissionExplainTitle == null || tvPermissionExplainContent == null) {
      throw new NullPointerException("Missing required view in ui_permission_use_explain_banner");
    }
    return new UiPermissionUseExplainBannerBinding((LinearLayout) rootView,
        tvPermissionExplainTitle, tvPermissionExplainContent);
  }
}
