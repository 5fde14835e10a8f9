/*
 * Holds references for a ParticipatorHeadBinding layout: a LinearLayout root, top and info
 * LinearLayouts, two avatar images, name and count texts, a divider, two further text views and a
 * ParticipatorHeadLayout. The caller supplies the views through the constructor, and getRoot
 * returns the root LinearLayout.
 */
package app.home.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.bytedance.android.pi.ui.widget.ParticipatorHeadLayout;

public final class ParticipatorHeadBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout topLayout;

  @NonNull
  public final LinearLayout infoLayout;

  @NonNull
  public final ImageView avatarOne;

  @NonNull
  public final TextView countText;

  /**
   * Declared as a plain View rather than a specific widget, so only View methods are available on
   * it without a cast.
   */
  @NonNull
  public final View divider;

  /**
   * The ParticipatorHeadLayout is the one field typed with a custom widget rather than a framework
   * view.
   */
  @NonNull
  public final ParticipatorHeadLayout headLayout;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView textFour;

  @NonNull
  public final TextView textThree;

  @NonNull
  public final ImageView avatarTwo;

  public ParticipatorHeadBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout topLayout, @NonNull TextView nameText,
      @NonNull LinearLayout infoLayout, @NonNull TextView countText,
      @NonNull ImageView avatarOne, @NonNull ImageView avatarTwo,
      @NonNull ParticipatorHeadLayout headLayout, @NonNull LinearLayout divider,
      @NonNull View textThree, @NonNull TextView textFour, @NonNull TextView textFive) {
    this.rootView = rootView;
    this.topLayout = topLayout;
    this.infoLayout = infoLayout;
    this.avatarOne = avatarOne;
    this.countText = countText;
    this.divider = textThree;
    this.headLayout = headLayout;
    this.nameText = nameText;
    this.textFour = textFive;
    this.textThree = textFour;
    this.avatarTwo = avatarTwo;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
