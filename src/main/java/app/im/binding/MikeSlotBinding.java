/*
 * Holds the views of a mic slot: an avatar image inside its frame, a mute icon, a name, an info
 * row with two icons and a tag text, under a LinearLayout root. It has no inflate or bind method,
 * so callers pass in views they have already found.
 */
package app.im.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

@SuppressWarnings({"unused", "NullableProblems"})
public final class MikeSlotBinding implements ViewBinding {
  @NonNull public final LinearLayout rootView;

  @NonNull public final FrameLayout frameAvatar;

  @NonNull public final ImageView imageAvatar;

  @NonNull public final ImageView imageIcon1;

  @NonNull public final ImageView imageIcon2;

  @NonNull public final ImageView imageMute;

  @NonNull public final LinearLayout layoutInfo;

  @NonNull public final TextView textName;

  @NonNull public final TextView textTag;

  // Each argument is kept in the field of the same name; imageIcon1 and imageIcon2 keep their
  // order, and no value is checked for null.
  public MikeSlotBinding(
      @NonNull LinearLayout rootView,
      @NonNull ImageView imageAvatar,
      @NonNull FrameLayout frameAvatar,
      @NonNull ImageView imageMute,
      @NonNull TextView textName,
      @NonNull LinearLayout layoutInfo,
      @NonNull ImageView imageIcon1,
      @NonNull ImageView imageIcon2,
      @NonNull TextView textTag) {
    this.rootView = rootView;
    this.imageAvatar = imageAvatar;
    this.frameAvatar = frameAvatar;
    this.imageMute = imageMute;
    this.textName = textName;
    this.layoutInfo = layoutInfo;
    this.imageIcon1 = imageIcon1;
    this.imageIcon2 = imageIcon2;
    this.textTag = textTag;
  }

  // Returns the LinearLayout root given to the constructor.
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

}
