/*
 * Holds the views of a screen whose DrawerLayout root sits alongside frame containers for a
 * banner, a bottom area, content, search and tabs, plus a HomeTabLayout and a second DrawerLayout
 * reference. Every view is supplied through the constructor, and getRoot returns the root
 * DrawerLayout.
 */
package app.home.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;

import com.bytedance.android.pi.main.tabs.HomeTabLayout;

public final class HomeDrawerBinding implements ViewBinding {
  @NonNull
  public final DrawerLayout rootView;

  @NonNull
  public final FrameLayout frameBanner;

  @NonNull
  public final FrameLayout frameBottom;

  @NonNull
  public final FrameLayout frameContent;

  @NonNull
  public final FrameLayout frameSearch;

  @NonNull
  public final FrameLayout frameTabs;

  @NonNull
  public final HomeTabLayout tabLayout;

  @NonNull
  public final DrawerLayout mainDrawer;

  /**
   * mainDrawer is the second argument but is assigned last. It is kept apart from rootView, and
   * getRoot never returns it.
   */
  public HomeDrawerBinding(@NonNull DrawerLayout rootView, @NonNull DrawerLayout mainDrawer,
      @NonNull FrameLayout frameBanner, @NonNull FrameLayout frameBottom,
      @NonNull FrameLayout frameContent, @NonNull FrameLayout frameSearch,
      @NonNull FrameLayout frameTabs, @NonNull HomeTabLayout tabLayout) {
    this.rootView = rootView;
    this.frameBanner = frameBanner;
    this.frameBottom = frameBottom;
    this.frameContent = frameContent;
    this.frameSearch = frameSearch;
    this.frameTabs = frameTabs;
    this.tabLayout = tabLayout;
    this.mainDrawer = mainDrawer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
