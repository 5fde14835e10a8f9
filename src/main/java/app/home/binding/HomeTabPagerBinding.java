/*
 * Holds the views of a tabbed pager section: a LinearLayout root with a divider, an icon image, a
 * Material TabLayout and a ViewPager2, all supplied by the caller. Any linking of the tabs to the
 * pager's pages happens outside this class. getRoot returns the root.
 */
package app.home.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.tabs.TabLayout;

public final class HomeTabPagerBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager2 viewPager;

  public HomeTabPagerBinding(@NonNull LinearLayout rootView, @NonNull View divider,
      @NonNull ImageView iconImage, @NonNull TabLayout tabLayout,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.divider = divider;
    this.iconImage = iconImage;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
