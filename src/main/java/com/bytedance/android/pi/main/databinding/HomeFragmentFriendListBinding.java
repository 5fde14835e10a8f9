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
 * Binding for res/layout/home_fragment_friend_list.xml: the refreshable friend list.
 */
public final class HomeFragmentFriendListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final PiCommonRefreshView homeSubpageFriendListRefreshView;

  private HomeFragmentFriendListBinding(@NonNull FrameLayout rootView,
      @NonNull PiCommonRefreshView homeSubpageFriendListRefreshView) {
    this.rootView = rootView;
    this.homeSubpageFriendListRefreshView = homeSubpageFriendListRefreshView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeFragmentFriendListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeFragmentFriendListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.home_fragment_friend_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeFragmentFriendListBinding bind(@NonNull View rootView) {
    int id = R.id.home_subpage_friend_list_refresh_view;
    PiCommonRefreshView refreshView = rootView.findViewById(id);
    if (refreshView == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new HomeFragmentFriendListBinding((FrameLayout) rootView, refreshView);
  }
}
