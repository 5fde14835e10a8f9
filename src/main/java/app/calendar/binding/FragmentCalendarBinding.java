package app.calendar.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.bytedance.android.pi.R;
import com.bytedance.android.pi.ui.widget.recyclerview.PiCommonRefreshView;

/**
 * Binding for res/layout/fragment_calendar.xml: the date strip, the refreshable party list, the
 * empty-state container with its two actions and the view that takes the title bar margin.
 */
public final class FragmentCalendarBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View immersionView;

  @NonNull
  public final RecyclerView dateRecycleView;

  @NonNull
  public final PiCommonRefreshView refreshView;

  @NonNull
  public final LinearLayout calendarNoDateContainer;

  @NonNull
  public final TextView calendarAddPartyView;

  @NonNull
  public final TextView calendarTvDiscoveryParty;

  private FragmentCalendarBinding(@NonNull FrameLayout rootView, @NonNull View immersionView,
      @NonNull RecyclerView dateRecycleView, @NonNull PiCommonRefreshView refreshView,
      @NonNull LinearLayout calendarNoDateContainer, @NonNull TextView calendarAddPartyView,
      @NonNull TextView calendarTvDiscoveryParty) {
    this.rootView = rootView;
    this.immersionView = immersionView;
    this.dateRecycleView = dateRecycleView;
    this.refreshView = refreshView;
    this.calendarNoDateContainer = calendarNoDateContainer;
    this.calendarAddPartyView = calendarAddPartyView;
    this.calendarTvDiscoveryParty = calendarTvDiscoveryParty;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCalendarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_calendar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCalendarBinding bind(@NonNull View rootView) {
    int id = R.id.immersion_view;
    missingId: {
      View immersionView = rootView.findViewById(id);
      if (immersionView == null) break missingId;
      id = R.id.date_recycle_view;
      RecyclerView dateRecycleView = rootView.findViewById(id);
      if (dateRecycleView == null) break missingId;
      id = R.id.refresh_view;
      PiCommonRefreshView refreshView = rootView.findViewById(id);
      if (refreshView == null) break missingId;
      id = R.id.calendar_no_date_container;
      LinearLayout calendarNoDateContainer = rootView.findViewById(id);
      if (calendarNoDateContainer == null) break missingId;
      id = R.id.calendar_add_party_view;
      TextView calendarAddPartyView = rootView.findViewById(id);
      if (calendarAddPartyView == null) break missingId;
      id = R.id.calendar_tv_discovery_party;
      TextView calendarTvDiscoveryParty = rootView.findViewById(id);
      if (calendarTvDiscoveryParty == null) break missingId;
      return new FragmentCalendarBinding((FrameLayout) rootView, immersionView, dateRecycleView,
          refreshView, calendarNoDateContainer, calendarAddPartyView, calendarTvDiscoveryParty);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
