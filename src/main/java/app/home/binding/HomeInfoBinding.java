/*
 * Holds the views of a LinearLayout bar with two AppCompat icons, an AppCompat title text and two
 * plain text views. The caller passes each view in. getRoot and getRootLayout both return the same
 * root; the second is typed as LinearLayout, so callers need no cast.
 */
package app.home.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

public final class HomeInfoBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView iconOne;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final AppCompatImageView iconTwo;

  @NonNull
  public final TextView textOne;

  @NonNull
  public final TextView textTwo;

  /**
   * Both icons come before titleText in the argument list, unlike the field order.
   */
  public HomeInfoBinding(@NonNull LinearLayout rootView, @NonNull AppCompatImageView iconOne,
      @NonNull AppCompatImageView iconTwo, @NonNull AppCompatTextView titleText,
      @NonNull TextView textOne, @NonNull TextView textTwo) {
    this.rootView = rootView;
    this.iconOne = iconOne;
    this.titleText = titleText;
    this.iconTwo = iconTwo;
    this.textOne = textOne;
    this.textTwo = textTwo;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /** The bar's root layout, the view that is dragged and slid in and out. */
  @NonNull
  public LinearLayout getRootLayout() {
    return rootView;
  }
}
