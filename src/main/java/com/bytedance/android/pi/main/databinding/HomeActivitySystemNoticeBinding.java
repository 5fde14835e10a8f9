package com.bytedance.android.pi.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.bytedance.android.pi.R;
import com.google.android.material.tabs.TabLayout;

/**
 * Binding for res/layout/home_activity_system_notice.xml: a back button, a title and the tabs of the
 * system notices over their pager.
 */
public final class HomeActivitySystemNoticeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView systemNoticeBackBtn;

  @NonNull
  public final TextView systemNoticeActivityTitle;

  @NonNull
  public final TabLayout systemNoticeTabLayout;

  @NonNull
  public final ViewPager2 systemNoticeViewPager;

  private HomeActivitySystemNoticeBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView systemNoticeBackBtn, @NonNull TextView systemNoticeActivityTitle,
      @NonNull TabLayout systemNoticeTabLayout,
      @NonNull ViewPager2 systemNoticeViewPager) {
    this.rootView = rootView;
    this.systemNoticeBackBtn = systemNoticeBackBtn;
    this.systemNoticeActivityTitle = systemNoticeActivityTitle;
    this.systemNoticeTabLayout = systemNoticeTabLayout;
    this.systemNoticeViewPager = systemNoticeViewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeActivitySystemNoticeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeActivitySystemNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.home_activity_system_notice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeActivitySystemNoticeBinding bind(@NonNull View rootView) {
    ImageView systemNoticeBackBtn = rootView.findViewById(R.id.system_notice_back_btn);
    TextView systemNoticeActivityTitle = rootView.findViewById(R.id.system_notice_activity_title);
    TabLayout systemNoticeTabLayout = rootView.findViewById(R.id.system_notice_tab_layout);
    ViewPager2 systemNoticeViewPager = rootView.findViewById(R.id.system_notice_view_pager);
    if (systemNoticeBackBtn == null || systemNoticeActivityTitle == null
        || systemNoticeTabLayout == null || systemNoticeViewPager == null) {
      throw new NullPointerException("Missing required view in home_activity_system_notice");
    }
    return new HomeActivitySystemNoticeBinding((LinearLayout) rootView, systemNoticeBackBtn, systemNoticeActivityTitle,
        systemNoticeTabLayout, systemNoticeViewPager);
  }
}
