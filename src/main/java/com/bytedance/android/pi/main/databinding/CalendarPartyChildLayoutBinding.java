package com.bytedance.android.pi.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.bytedance.android.pi.R;
import com.bytedance.android.pi.ui.widget.ParticipatorHeadLayout;

/**
 * Binding for res/layout/calendar_party_child_layout.xml.
 */
public final class CalendarPartyChildLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RelativeLayout calendarPartyChildRootView;

  @NonNull
  public final TextView tvPartyStartTime;

  @NonNull
  public final TextView tvPartyEndTime;

  @NonNull
  public final ImageView ivPartyCover;

  @NonNull
  public final TextView tvPartyName;

  @NonNull
  public final LinearLayout auditLayout;

  @NonNull
  public final ImageView ivInitiatorHead;

  @NonNull
  public final ParticipatorHeadLayout participatorHeadLayout;

  @NonNull
  public final View partyContentShade;

  private CalendarPartyChildLayoutBinding(@NonNull FrameLayout rootView, @NonNull RelativeLayout calendarPartyChildRootView, @NonNull TextView tvPartyStartTime, @NonNull TextView tvPartyEndTime, @NonNull ImageView ivPartyCover, @NonNull TextView tvPartyName, @NonNull LinearLayout auditLayout, @NonNull ImageView ivInitiatorHead, @NonNull ParticipatorHeadLayout participatorHeadLayout, @NonNull View partyContentShade) {
    this.rootView = rootView;
    this.calendarPartyChildRootView = calendarPartyChildRootView;
    this.tvPartyStartTime = tvPartyStartTime;
    this.tvPartyEndTime = tvPartyEndTime;
    this.ivPartyCover = ivPartyCover;
    this.tvPartyName = tvPartyName;
    this.auditLayout = auditLayout;
    this.ivInitiatorHead = ivInitiatorHead;
    this.participatorHeadLayout = participatorHeadLayout;
    this.partyContentShade = partyContentShade;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalendarPartyChildLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalendarPartyChildLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.calendar_party_child_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Every view is required; a missing one throws NullPointerException naming its id.
   */
  @NonNull
  public static CalendarPartyChildLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.calendar_party_child_root_view;
      RelativeLayout calendarPartyChildRootView_ = rootView.findViewById(id);
      if (calendarPartyChildRootView_ == null) {
        break missingId;
      }
      id = R.id.tv_party_start_time;
      TextView tvPartyStartTime_ = rootView.findViewById(id);
      if (tvPartyStartTime_ == null) {
        break missingId;
      }
      id = R.id.tv_party_end_time;
      TextView tvPartyEndTime_ = rootView.findViewById(id);
      if (tvPartyEndTime_ == null) {
        break missingId;
      }
      id = R.id.iv_party_cover;
      ImageView ivPartyCover_ = rootView.findViewById(id);
      if (ivPartyCover_ == null) {
        break missingId;
      }
      id = R.id.tv_party_name;
      TextView tvPartyName_ = rootView.findViewById(id);
      if (tvPartyName_ == null) {
        break missingId;
      }
      id = R.id.audit_layout;
      LinearLayout auditLayout_ = rootView.findViewById(id);
      if (auditLayout_ == null) {
        break missingId;
      }
      id = R.id.iv_initiator_head;
      ImageView ivInitiatorHead_ = rootView.findViewById(id);
      if (ivInitiatorHead_ == null) {
        break missingId;
      }
      id = R.id.participator_head_layout;
      ParticipatorHeadLayout participatorHeadLayout_ = rootView.findViewById(id);
      if (participatorHeadLayout_ == null) {
        break missingId;
      }
      id = R.id.party_content_shade;
      View partyContentShade_ = rootView.findViewById(id);
      if (partyContentShade_ == null) {
        break missingId;
      }
      return new CalendarPartyChildLayoutBinding((FrameLayout) rootView, calendarPartyChildRootView_, tvPartyStartTime_, tvPartyEndTime_, ivPartyCover_, tvPartyName_, auditLayout_, ivInitiatorHead_, participatorHeadLayout_, partyContentShade_);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
