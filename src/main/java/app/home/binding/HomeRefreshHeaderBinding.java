/*
 * Holds the views of a LinearLayout section with a divider, an icon image, a title text and a
 * PiCommonRefreshView, all supplied by the caller. getRoot returns the LinearLayout.
 */
package app.home.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.bytedance.android.pi.ui.widget.recyclerview.PiCommonRefreshView;

public final class HomeRefreshHeaderBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final PiCommonRefreshView refreshView;

  @NonNull
  public final TextView titleText;

  /**
   * iconImage is the last argument although it is the second field; the other views are passed in
   * field order after rootView.
   */
  public HomeRefreshHeaderBinding(@NonNull LinearLayout rootView, @NonNull View divider,
      @NonNull PiCommonRefreshView refreshView, @NonNull TextView titleText,
      @NonNull ImageView iconImage) {
    this.rootView = rootView;
    this.divider = divider;
    this.iconImage = iconImage;
    this.refreshView = refreshView;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
