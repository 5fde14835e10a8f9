package app.core.android.feature.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;

import com.bytedance.android.pi.R;
import com.bytedance.android.pi.main.tabs.HomeTabLayout;

/**
 * Binding for res/layout/activity_main.xml: a DrawerLayout holding the page (tabs, tab bar and the
 * login container) and the drawer content.
 */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView_;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final FrameLayout drawerContent;

  @NonNull
  public final FrameLayout homePageContainer;

  @NonNull
  public final FrameLayout loginFragmentContainer;

  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout tabFragmentContainer;

  @NonNull
  public final HomeTabLayout tabLayout;

  public ActivityMainBinding(@NonNull DrawerLayout rootView_, @NonNull DrawerLayout drawerLayout,
      @NonNull FrameLayout drawerContent, @NonNull FrameLayout homePageContainer,
      @NonNull FrameLayout loginFragmentContainer, @NonNull FrameLayout rootView,
      @NonNull FrameLayout tabFragmentContainer, @NonNull HomeTabLayout tabLayout) {
    this.rootView_ = rootView_;
    this.drawerLayout = drawerLayout;
    this.drawerContent = drawerContent;
    this.homePageContainer = homePageContainer;
    this.loginFragmentContainer = loginFragmentContainer;
    this.rootView = rootView;
    this.tabFragmentContainer = tabFragmentContainer;
    this.tabLayout = tabLayout;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id = R.id.drawer_content;
    missingId: {
      FrameLayout drawerContent = rootView.findViewById(id);
      if (drawerContent == null) break missingId;
      id = R.id.home_page_container;
      FrameLayout homePageContainer = rootView.findViewById(id);
      if (homePageContainer == null) break missingId;
      id = R.id.login_fragment_container;
      FrameLayout loginFragmentContainer = rootView.findViewById(id);
      if (loginFragmentContainer == null) break missingId;
      id = R.id.root_view;
      FrameLayout rootViewChild = rootView.findViewById(id);
      if (rootViewChild == null) break missingId;
      id = R.id.tab_fragment_container;
      FrameLayout tabFragmentContainer = rootView.findViewById(id);
      if (tabFragmentContainer == null) break missingId;
      id = R.id.tab_layout;
      HomeTabLayout tabLayout = rootView.findViewById(id);
      if (tabLayout == null) break missingId;
      DrawerLayout drawer = (DrawerLayout) rootView;
      return new ActivityMainBinding(drawer, drawer, drawerContent, homePageContainer,
          loginFragmentContainer, rootViewChild, tabFragmentContainer, tabLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
