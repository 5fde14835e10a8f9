/*
 * Holds the views of an emoji grid page: a FrameLayout root, an icon image and the grid that shows
 * the emojis. Callers must pass already found views to the constructor.
 */
package app.im.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

@SuppressWarnings({"unused", "NullableProblems"})
public final class GridBinding implements ViewBinding {
  @NonNull public final FrameLayout rootView;

  // The grid an adapter such as the emoji one would fill.
  @NonNull public final GridView gridEmoji;

  @NonNull public final ImageView imageIcon;

  public GridBinding(
      @NonNull FrameLayout rootView, @NonNull ImageView imageIcon, @NonNull GridView gridEmoji) {
    this.rootView = rootView;
    this.imageIcon = imageIcon;
    this.gridEmoji = gridEmoji;
  }

  // Returns the root passed to the constructor.
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

}
