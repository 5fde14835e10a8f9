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

import com.bytedance.android.pi.R;
import com.bytedance.android.pi.ui.widget.recyclerview.PiCommonRefreshView;

/**
 * Binding for res/layout/home_activity_group_apply.xml: a back button, the title and the
 * refreshable list of join requests.
 */
public final class HomeActivityGroupApplyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final PiCommonRefreshView homeSubpageGroupApplyRefreshView;

  @NonNull
  public final TextView homeSubpageGroupApplyTitle;

  @NonNull
  public final ImageView roomApplyBackBtn;

  private HomeActivityGroupApplyBinding(@NonNull LinearLayout rootView,
      @NonNull PiCommonRefreshView homeSubpageGroupApplyRefreshView,
      @NonNull TextView homeSubpageGroupApplyTitle, @NonNull ImageView roomApplyBackBtn) {
    this.rootView = rootView;
    this.homeSubpageGroupApplyRefreshView = homeSubpageGroupApplyRefreshView;
    this.homeSubpageGroupApplyTitle = homeSubpageGroupApplyTitle;
    this.roomApplyBackBtn = roomApplyBackBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeActivityGroupApplyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeActivityGroupApplyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.home_activity_group_apply, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeActivityGroupApplyBinding bind(@NonNull View rootView) {
    PiCommonRefreshView refreshView = rootView.findViewById(R.id.home_subpage_group_apply_refresh_view);
    TextView title = rootView.findViewById(R.id.home_subpage_group_apply_title);
    ImageView backBtn = rootView.findViewById(R.id.room_apply_back_btn);
    if (refreshView == null || title == null || backBtn == null) {
      throw new NullPointerException("Missing required view in home_activity_group_apply");
    }
    return new HomeActivityGroupApplyBinding((LinearLayout) rootView, refreshView, title, backBtn);
  }
}
