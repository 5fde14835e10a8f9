package com.bytedance.android.pi.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.bytedance.android.pi.R;

/**
 * Binding for res/layout/calendar_date_item_layout.xml.
 */
public final class CalendarDateItemLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout calendarDateContainer;

  @NonNull
  public final TextView calendarTvWeekDay;

  @NonNull
  public final TextView calendarTvDate;

  @NonNull
  public final View calendarBookedTagView;

  private CalendarDateItemLayoutBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout calendarDateContainer, @NonNull TextView calendarTvWeekDay, @NonNull TextView calendarTvDate, @NonNull View calendarBookedTagView) {
    this.rootView = rootView;
    this.calendarDateContainer = calendarDateContainer;
    this.calendarTvWeekDay = calendarTvWeekDay;
    this.calendarTvDate = calendarTvDate;
    this.calendarBookedTagView = calendarBookedTagView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalendarDateItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalendarDateItemLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.calendar_date_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Every view is required; a missing one throws NullPointerException naming its id.
   */
  @NonNull
  public static CalendarDateItemLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.calendar_date_container;
      LinearLayout calendarDateContainer_ = rootView.findViewById(id);
      if (calendarDateContainer_ == null) {
        break missingId;
      }
      id = R.id.calendar_tv_week_day;
      TextView calendarTvWeekDay_ = rootView.findViewById(id);
      if (calendarTvWeekDay_ == null) {
        break missingId;
      }
      id = R.id.calendar_tv_date;
      TextView calendarTvDate_ = rootView.findViewById(id);
      if (calendarTvDate_ == null) {
        break missingId;
      }
      id = R.id.calendar_booked_tag_view;
      View calendarBookedTagView_ = rootView.findViewById(id);
      if (calendarBookedTagView_ == null) {
        break missingId;
      }
      return new CalendarDateItemLayoutBinding((FrameLayout) rootView, calendarDateContainer_, calendarTvWeekDay_, calendarTvDate_, calendarBookedTagView_);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
