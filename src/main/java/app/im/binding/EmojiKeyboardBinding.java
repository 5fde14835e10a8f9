/*
 * Holds the views of an emoji keyboard header: close, badge, mic and avatar images, name and hint
 * texts, an info row, top and bottom frames and a background view. It offers no inflate or bind
 * method, so callers must find each view and pass it to the constructor.
 */
package app.im.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.bytedance.android.pi.im.view.EmojiGroupView;

@SuppressWarnings({"unused", "NullableProblems"})
public final class EmojiKeyboardBinding implements ViewBinding {
  // Returned by getRoot as the top of this binding's view tree.
  @NonNull public final FrameLayout rootView;

  @NonNull public final FrameLayout frameBottom;

  @NonNull public final FrameLayout frameTop;

  @NonNull public final ImageView imageAvatar;

  @NonNull public final ImageView imageBadge;

  @NonNull public final ImageView imageClose;

  @NonNull public final ImageView imageMic;

  @NonNull public final LinearLayout layoutInfo;

  @NonNull public final TextView textHint;

  @NonNull public final TextView textName;

  @NonNull public final View viewBackground;

  // Each stored argument goes to the field of the same name; no argument is checked for null.
  public EmojiKeyboardBinding(
      @NonNull FrameLayout rootView,
      @NonNull ImageView imageClose,
      @NonNull FrameLayout frameTop,
      @NonNull EmojiGroupView spareView,
      @NonNull ImageView imageBadge,
      @NonNull FrameLayout frameBottom,
      @NonNull ImageView imageMic,
      @NonNull TextView textName,
      @NonNull LinearLayout layoutInfo,
      @NonNull ImageView imageAvatar,
      @NonNull View viewBackground,
      @NonNull TextView textHint) {
    this.rootView = rootView;
    this.imageClose = imageClose;
    this.frameTop = frameTop;
    this.imageBadge = imageBadge;
    this.frameBottom = frameBottom;
    this.imageMic = imageMic;
    this.textName = textName;
    this.layoutInfo = layoutInfo;
    this.imageAvatar = imageAvatar;
    this.viewBackground = viewBackground;
    this.textHint = textHint;
  }

  // Lets generic view-binding code reach the root without knowing this class.
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

}
