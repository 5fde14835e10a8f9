package com.bytedance.android.pi.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.bytedance.android.pi.R;

/**
 * Binding for res/layout/calendar_party_header_layout.xml.
 */
public final class CalendarPartyHeaderLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView calendarPartyHeaderDate;

  private CalendarPartyHeaderLayoutBinding(@NonNull FrameLayout rootView, @NonNull TextView calendarPartyHeaderDate) {
    this.rootView = rootView;
    this.calendarPartyHeaderDate = calendarPartyHeaderDate;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalendarPartyHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalendarPartyHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.calendar_party_header_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Every view is required; a missing one throws NullPointerException naming its id.
   */
  @NonNull
  public static CalendarPartyHeaderLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.calendar_party_header_date;
      TextView calendarPartyHeaderDate_ = rootView.findViewById(id);
      if (calendarPartyHeaderDate_ == null) {
        break missingId;
      }
      return new CalendarPartyHeaderLayoutBinding((FrameLayout) rootView, calendarPartyHeaderDate_);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
