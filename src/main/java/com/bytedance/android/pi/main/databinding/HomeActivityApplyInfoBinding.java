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
 * Binding for res/layout/home_activity_apply_info.xml: a back button, a title and the tabs of the
 * friend requests over their pager.
 */
public final class HomeActivityApplyInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView applyInfoBackBtn;

  @NonNull
  public final TextView applyInfoActivityTitle;

  @NonNull
  public final TabLayout applyInfoTabLayout;

  @NonNull
  public final ViewPager2 applyInfoViewPager;

  private HomeActivityApplyInfoBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView applyInfoBackBtn, @NonNull TextView applyInfoActivityTitle,
      @NonNull TabLayout applyInfoTabLayout,
      @NonNull ViewPager2 applyInfoViewPager) {
    this.rootView = rootView;
    this.applyInfoBackBtn = applyInfoBackBtn;
    this.applyInfoActivityTitle = applyInfoActivityTitle;
    this.applyInfoTabLayout = applyInfoTabLayout;
    this.applyInfoViewPager = applyInfoViewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeActivityApplyInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeActivityApplyInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.home_activity_apply_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeActivityApplyInfoBinding bind(@NonNull View rootView) {
    ImageView applyInfoBackBtn = rootView.findViewById(R.id.apply_info_back_btn);
    TextView applyInfoActivityTitle = rootView.findViewById(R.id.apply_info_activity_title);
    TabLayout applyInfoTabLayout = rootView.findViewById(R.id.apply_info_tab_layout);
    ViewPager2 applyInfoViewPager = rootView.findViewById(R.id.apply_info_view_pager);
    if (applyInfoBackBtn == null || applyInfoActivityTitle == null
        || applyInfoTabLayout == null || applyInfoViewPager == null) {
      throw new NullPointerException("Missing required view in home_activity_apply_info");
    }
    return new HomeActivityApplyInfoBinding((LinearLayout) rootView, applyInfoBackBtn, applyInfoActivityTitle,
        applyInfoTabLayout, applyInfoViewPager);
  }
}
