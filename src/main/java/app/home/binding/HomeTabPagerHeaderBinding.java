/*
 * Holds the tab pager views plus a title text: a LinearLayout root with a divider, an icon, a
 * title, a TabLayout and a ViewPager2, all passed in by the caller. getRoot returns the root.
 */
package app.home.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.tabs.TabLayout;

public final class HomeTabPagerHeaderBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * titleText is the third argument, ahead of iconImage, although the fields list it after
   * tabLayout.
   */
  public HomeTabPagerHeaderBinding(@NonNull LinearLayout rootView, @NonNull View divider,
      @NonNull TextView titleText, @NonNull ImageView iconImage,
      @NonNull TabLayout tabLayout, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.divider = divider;
    this.iconImage = iconImage;
    this.tabLayout = tabLayout;
    this.titleText = titleText;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
