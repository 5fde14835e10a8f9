/*
 * Holds the main room screen: top and bottom frames, a drag placeholder, a content frame, a
 * divider, a bottom row, background and mask views, a progress bar and a title, all under a
 * LinearLayout root. It has no inflate or bind method, so callers pass in views they have already
 * found.
 */
package app.im.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.bytedance.android.pi.im.view.DragPlaceHolderLayout;

@SuppressWarnings({"unused", "NullableProblems"})
public final class RoomMainBinding implements ViewBinding {
  @NonNull public final LinearLayout rootView;

  @NonNull public final FrameLayout frameBottom;

  @NonNull public final FrameLayout frameContent;

  @NonNull public final FrameLayout frameTop;

  // The same placeholder view type used by the drag room binding.
  @NonNull public final DragPlaceHolderLayout dragPlaceHolder;

  @NonNull public final LinearLayout layoutBottom;

  @NonNull public final ProgressBar progressBar;

  @NonNull public final TextView textTitle;

  @NonNull public final View viewBackground;

  @NonNull public final View viewDivider;

  @NonNull public final View viewMask;

  // Parameters come in a different order from the field declarations; each stored one goes to the
  // field of the same name, and none is checked for null.
  public RoomMainBinding(
      @NonNull LinearLayout rootView,
      @NonNull FrameLayout frameTop,
      @NonNull FrameLayout frameBottom,
      @NonNull DragPlaceHolderLayout dragPlaceHolder,
      @NonNull FrameLayout frameContent,
      @NonNull View viewDivider,
      @NonNull LinearLayout layoutBottom,
      @NonNull View viewBackground,
      @NonNull ProgressBar progressBar,
      @NonNull TextView textTitle,
      @NonNull ProgressBar progressBar2,
      @NonNull View viewMask) {
    this.rootView = rootView;
    this.frameTop = frameTop;
    this.frameBottom = frameBottom;
    this.dragPlaceHolder = dragPlaceHolder;
    this.frameContent = frameContent;
    this.viewDivider = viewDivider;
    this.layoutBottom = layoutBottom;
    this.viewBackground = viewBackground;
    this.progressBar = progressBar;
    this.textTitle = textTitle;
    this.viewMask = viewMask;
  }

  // Returns the LinearLayout root given to the constructor.
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

}
