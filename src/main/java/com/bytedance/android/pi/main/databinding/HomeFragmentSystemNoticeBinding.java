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
 * Binding for res/layout/home_fragment_system_notice.xml: the refreshable list of system notices.
 */
public final class HomeFragmentSystemNoticeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final PiCommonRefreshView homeSubpageSystemNoticeRefreshView;

  private HomeFragmentSystemNoticeBinding(@NonNull FrameLayout rootView,
      @NonNull PiCommonRefreshView homeSubpageSystemNoticeRefreshView) {
    this.rootView = rootView;
    this.homeSubpageSystemNoticeRefreshView = homeSubpageSystemNoticeRefreshView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeFragmentSystemNoticeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeFragmentSystemNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.home_fragment_system_notice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeFragmentSystemNoticeBinding bind(@NonNull View rootView) {
    int id = R.id.home_subpage_system_notice_refresh_view;
    PiCommonRefreshView refreshView = rootView.findViewById(id);
    if (refreshView == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new HomeFragmentSystemNoticeBinding((FrameLayout) rootView, refreshView);
  }
}
