package com.bytedance.android.pi.party.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.bytedance.android.pi.R;

/**
 * Binding for res/layout/fragment_party_create.xml, the party-create form: a title bar, the form in
 * a scroll view and the create button below it.
 */
public final class FragmentPartyCreateBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout toolbar;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvPreview;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final RelativeLayout rlPartyHead;

  @NonNull
  public final ImageView ivMovieBig;

  @NonNull
  public final TextView tvUploadCover;

  @NonNull
  public final TextView tvChangeCover;

  @NonNull
  public final LinearLayout llPartyName;

  @NonNull
  public final TextView tvHotMovie;

  @NonNull
  public final EditText etMovie;

  @NonNull
  public final View viewEtUnderline;

  @NonNull
  public final View viewDivider;

  @NonNull
  public final RelativeLayout rlAddResource;

  @NonNull
  public final RelativeLayout rlSource;

  @NonNull
  public final ImageView ivMovie;

  @NonNull
  public final TextView tvPlayTips;

  @NonNull
  public final LinearLayout flMedia;

  @NonNull
  public final RelativeLayout rlLink;

  @NonNull
  public final EditText etLink;

  @NonNull
  public final RelativeLayout rlRelevanceResource;

  @NonNull
  public final TextView tvRelevance;

  @NonNull
  public final TextView tvChangeToDiy;

  @NonNull
  public final ImageView ivChangeToDiy;

  @NonNull
  public final View dividerRelevanceResource;

  @NonNull
  public final RelativeLayout rlDescription;

  @NonNull
  public final TextView tvDescTitle;

  @NonNull
  public final EditText etDescription;

  @NonNull
  public final FrameLayout flCalendar;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final ImageView ivCalendarFold;

  @NonNull
  public final DatePicker datePicker;

  @NonNull
  public final RelativeLayout rlAllDayParty;

  @NonNull
  public final Switch smAllDayParty;

  @NonNull
  public final LinearLayout llTimePick;

  @NonNull
  public final TimePicker tpStartTime;

  @NonNull
  public final TimePicker tpEndTime;

  @NonNull
  public final View dividerCalendar;

  @NonNull
  public final RelativeLayout rlRecommend;

  @NonNull
  public final TextView tvRecommendTitle;

  @NonNull
  public final TextView tvRecommendDesc;

  @NonNull
  public final Switch smRecommend;

  @NonNull
  public final RelativeLayout rlChooseGroup;

  @NonNull
  public final TextView tvGroupName;

  @NonNull
  public final TextView tvNoGroup;

  @NonNull
  public final ImageView ivGoChooseGroup;

  @NonNull
  public final View dividerChooseGroup;

  @NonNull
  public final FrameLayout flPartyCreate;

  private FragmentPartyCreateBinding(@NonNull RelativeLayout rootView, @NonNull View[] views) {
    this.rootView = rootView;
    this.toolbar = (RelativeLayout) views[0];
    this.ivBack = (ImageView) views[1];
    this.tvTitle = (TextView) views[2];
    this.tvPreview = (TextView) views[3];
    this.scrollView = (NestedScrollView) views[4];
    this.rlPartyHead = (RelativeLayout) views[5];
    this.ivMovieBig = (ImageView) views[6];
    this.tvUploadCover = (TextView) views[7];
    this.tvChangeCover = (TextView) views[8];
    this.llPartyName = (LinearLayout) views[9];
    this.tvHotMovie = (TextView) views[10];
    this.etMovie = (EditText) views[11];
    this.viewEtUnderline = views[12];
    this.viewDivider = views[13];
    this.rlAddResource = (RelativeLayout) views[14];
    this.rlSource = (RelativeLayout) views[15];
    this.ivMovie = (ImageView) views[16];
    this.tvPlayTips = (TextView) views[17];
    this.flMedia = (LinearLayout) views[18];
    this.rlLink = (RelativeLayout) views[19];
    this.etLink = (EditText) views[20];
    this.rlRelevanceResource = (RelativeLayout) views[21];
    this.tvRelevance = (TextView) views[22];
    this.tvChangeToDiy = (TextView) views[23];
    this.ivChangeToDiy = (ImageView) views[24];
    this.dividerRelevanceResource = views[25];
    this.rlDescription = (RelativeLayout) views[26];
    this.tvDescTitle = (TextView) views[27];
    this.etDescription = (EditText) views[28];
    this.flCalendar = (FrameLayout) views[29];
    this.tvDate = (TextView) views[30];
    this.tvTime = (TextView) views[31];
    this.ivCalendarFold = (ImageView) views[32];
    this.datePicker = (DatePicker) views[33];
    this.rlAllDayParty = (RelativeLayout) views[34];
    this.smAllDayParty = (Switch) views[35];
    this.llTimePick = (LinearLayout) views[36];
    this.tpStartTime = (TimePicker) views[37];
    this.tpEndTime = (TimePicker) views[38];
    this.dividerCalendar = views[39];
    this.rlRecommend = (RelativeLayout) views[40];
    this.tvRecommendTitle = (TextView) views[41];
    this.tvRecommendDesc = (TextView) views[42];
    this.smRecommend = (Switch) views[43];
    this.rlChooseGroup = (RelativeLayout) views[44];
    this.tvGroupName = (TextView) views[45];
    this.tvNoGroup = (TextView) views[46];
    this.ivGoChooseGroup = (ImageView) views[47];
    this.dividerChooseGroup = views[48];
    this.flPartyCreate = (FrameLayout) views[49];
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPartyCreateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPartyCreateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_party_create, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks the views up in field order; a missing id throws, naming the view.
   */
  @NonNull
  public static FragmentPartyCreateBinding bind(@NonNull View rootView) {
    int[] ids = {
        R.id.toolbar,
        R.id.iv_back,
        R.id.tv_title,
        R.id.tv_preview,
        R.id.scroll_view,
        R.id.rl_party_head,
        R.id.iv_movie_big,
        R.id.tv_upload_cover,
        R.id.tv_change_cover,
        R.id.ll_party_name,
        R.id.tv_hot_movie,
        R.id.et_movie,
        R.id.view_et_underline,
        R.id.view_divider,
        R.id.rl_add_resource,
        R.id.rl_source,
        R.id.iv_movie,
        R.id.tv_play_tips,
        R.id.fl_media,
        R.id.rl_link,
        R.id.et_link,
        R.id.rl_relevance_resource,
        R.id.tv_relevance,
        R.id.tv_change_to_diy,
        R.id.iv_change_to_diy,
        R.id.divider_relevance_resource,
        R.id.rl_description,
        R.id.tv_desc_title,
        R.id.et_description,
        R.id.fl_calendar,
        R.id.tv_date,
        R.id.tv_time,
        R.id.iv_calendar_fold,
        R.id.date_picker,
        R.id.rl_all_day_party,
        R.id.sm_all_day_party,
        R.id.ll_time_pick,
        R.id.tp_start_time,
        R.id.tp_end_time,
        R.id.divider_calendar,
        R.id.rl_recommend,
        R.id.tv_recommend_title,
        R.id.tv_recommend_desc,
        R.id.sm_recommend,
        R.id.rl_choose_group,
        R.id.tv_group_name,
        R.id.tv_no_group,
        R.id.iv_go_choose_group,
        R.id.divider_choose_group,
        R.id.fl_party_create
    };
    View[] views = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      views[i] = rootView.findViewById(ids[i]);
      if (views[i] == null) {
        throw new NullPointerException("Missing required view with ID: "
            + rootView.getResources().getResourceName(ids[i]));
      }
    }
    return new FragmentPartyCreateBinding((RelativeLayout) rootView, views);
  }
}
