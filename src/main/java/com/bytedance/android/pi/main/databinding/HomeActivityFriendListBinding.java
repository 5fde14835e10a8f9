package com.bytedance.android.pi.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.bytedance.android.pi.R;
import com.google.android.material.tabs.TabLayout;

/**
 * Binding for res/layout/home_activity_friend_list.xml: a back button and the add-friend /
 * friend-list tabs over their pager.
 */
public final class HomeActivityFriendListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView friendListBack;

  @NonNull
  public final TabLayout friendListTabLayout;

  @NonNull
  public final ViewPager2 friendListViewPager;

  private HomeActivityFriendListBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView friendListBack, @NonNull TabLayout friendListTabLayout,
      @NonNull ViewPager2 friendListViewPager) {
    this.rootView = rootView;
    this.friendListBack = friendListBack;
    this.friendListTabLayout = friendListTabLayout;
    this.friendListViewPager = friendListViewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeActivityFriendListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeActivityFriendListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.home_activity_friend_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeActivityFriendListBinding bind(@NonNull View rootView) {
    ImageView friendListBack = rootView.findViewById(R.id.friend_list_back);
    TabLayout friendListTabLayout = rootView.findViewById(R.id.friend_list_tab_layout);
    ViewPager2 friendListViewPager = rootView.findViewById(R.id.friend_list_view_pager);
    if (friendListBack == null || friendListTabLayout == null || friendListViewPager == null) {
      throw new NullPointerException("Missing required view in home_activity_friend_list");
    }
    return new HomeActivityFriendListBinding((LinearLayout) rootView, friendListBack,
        friendListTabLayout, friendListViewPager);
  }
}
