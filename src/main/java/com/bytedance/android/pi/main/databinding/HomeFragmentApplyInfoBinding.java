package com.bytedance.android.pi.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bytedance.android.pi.R;
import com.bytedance.android.pi.ui.widget.recyclerview.PiCommonRefreshView;

/**
 * Binding for res/layout/home_fragment_apply_info.xml: the refreshable list of friend requests.
 */
public final class HomeFragmentApplyInfoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final PiCommonRefreshView homeSubpageApplyInfoRefreshView;

  private HomeFragmentApplyInfoBinding(@NonNull FrameLayout rootView,
      @NonNull PiCommonRefreshView homeSubpageApplyInfoRefreshView) {
    this.rootView = rootView;
    this.homeSubpageApplyInfoRefreshView = homeSubpageApplyInfoRefreshView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeFragmentApplyInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeFragmentApplyInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.home_fragment_apply_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeFragmentApplyInfoBinding bind(@NonNull View rootView) {
    int id = R.id.home_subpage_apply_info_refresh_view;
    PiCommonRefreshView refreshView = rootView.findViewById(id);
    if (refreshView == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new HomeFragmentApplyInfoBinding((FrameLayout) rootView, refreshView);
  }
}
