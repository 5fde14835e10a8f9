package com.bytedance.android.pi.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.bytedance.android.pi.R;

/**
 * Binding for res/layout/fragment_home.xml.
 */
public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout fragmentRootView;

  @NonNull
  public final View immersionView;

  @NonNull
  public final ImageView homePageSearchView;

  @NonNull
  public final ImageView homePageAddView;

  @NonNull
  public final RecyclerView homeSessionList;

  private FragmentHomeBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout fragmentRootView, @NonNull View immersionView, @NonNull ImageView homePageSearchView, @NonNull ImageView homePageAddView, @NonNull RecyclerView homeSessionList) {
    this.rootView = rootView;
    this.fragmentRootView = fragmentRootView;
    this.immersionView = immersionView;
    this.homePageSearchView = homePageSearchView;
    this.homePageAddView = homePageAddView;
    this.homeSessionList = homeSessionList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Every view is required; a missing one throws NullPointerException naming its id.
   */
  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      ConstraintLayout fragmentRootView_ = (ConstraintLayout) rootView;
      id = R.id.immersion_view;
      View immersionView_ = rootView.findViewById(id);
      if (immersionView_ == null) {
        break missingId;
      }
      id = R.id.home_page_search_view;
      ImageView homePageSearchView_ = rootView.findViewById(id);
      if (homePageSearchView_ == null) {
        break missingId;
      }
      id = R.id.home_page_add_view;
      ImageView homePageAddView_ = rootView.findViewById(id);
      if (homePageAddView_ == null) {
        break missingId;
      }
      id = R.id.home_session_list;
      RecyclerView homeSessionList_ = rootView.findViewById(id);
      if (homeSessionList_ == null) {
        break missingId;
      }
      return new FragmentHomeBinding((ConstraintLayout) rootView, fragmentRootView_, immersionView_, homePageSearchView_, homePageAddView_, homeSessionList_);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
