package com.bytedance.android.pi.party.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bytedance.android.pi.R;
import com.bytedance.android.pi.ui.widget.Toolbar;
import com.bytedance.android.pi.ui.widget.easyrefresh.EsayRefreshRefreshLayout;
import com.bytedance.android.pi.ui.widget.embeddedRecyclerview.ParentRecyclerView;

/**
 * Binds res/layout/activity_launch_compaign.xml: the toolbar above the refresh layout, which holds
 * the outer list.
 */
public final class ActivityLaunchCompaignBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EsayRefreshRefreshLayout easyRefreshLayout;

  @NonNull
  public final ParentRecyclerView launchCompaignRecyclerView;

  @NonNull
  public final Toolbar partyToolbar;

  private ActivityLaunchCompaignBinding(@NonNull LinearLayout rootView,
      @NonNull EsayRefreshRefreshLayout easyRefreshLayout,
      @NonNull ParentRecyclerView launchCompaignRecyclerView, @NonNull Toolbar partyToolbar) {
    this.rootView = rootView;
    this.easyRefreshLayout = easyRefreshLayout;
    this.launchCompaignRecyclerView = launchCompaignRecyclerView;
    this.partyToolbar = partyToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLaunchCompaignBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLaunchCompaignBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_launch_compaign, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLaunchCompaignBinding bind(@NonNull View rootView) {
    EsayRefreshRefreshLayout easyRefreshLayout = rootView.findViewById(R.id.easyRefreshLayout);
    ParentRecyclerView launchCompaignRecyclerView =
        rootView.findViewById(R.id.launch_compaign_recycler_view);
    Toolbar partyToolbar = rootView.findViewById(R.id.party_toolbar);
    if (easyRefreshLayout == null || launchCompaignRecyclerView == null || partyToolbar == null) {
      throw new NullPointerException("Missing required view in activity_launch_compaign");
    }
    return new ActivityLaunchCompaignBinding((LinearLayout) rootView, easyRefreshLayout,
        launchCompaignRecyclerView, partyToolbar);
  }
}
