/*
 * Exposes the same five child views as HomeTabPagerHeaderBinding (a divider, an icon, a title
 * text, a TabLayout and a ViewPager2) under a LinearLayout root, with its own constructor argument
 * order. getRoot returns the root.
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

public final class HomeTabPagerWithTitleBinding implements ViewBinding {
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
   * Here titleText comes right after rootView and divider is last, so an argument list written for
   * the header variant's constructor cannot be reused unchanged.
   */
  public HomeTabPagerWithTitleBinding(@NonNull LinearLayout rootView, @NonNull TextView titleText,
      @NonNull ImageView iconImage, @NonNull TabLayout tabLayout,
      @NonNull ViewPager2 viewPager, @NonNull View divider) {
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
