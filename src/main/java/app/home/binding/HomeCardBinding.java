/*
 * Holds the views of a card whose FrameLayout root contains a RelativeLayout, a divider view, and
 * title and subtitle text views. The caller finds each view and passes them all to the
 * constructor, and getRoot returns the FrameLayout.
 */
package app.home.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class HomeCardBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  /**
   * Arguments come in a different order from the fields: divider comes before contentLayout.
   */
  public HomeCardBinding(@NonNull FrameLayout rootView, @NonNull View divider,
      @NonNull RelativeLayout contentLayout, @NonNull TextView subtitleText,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.divider = divider;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
