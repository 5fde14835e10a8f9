/*
 * Holds the views of an image-backed list: a FrameLayout root with background and cover images and
 * a RecyclerView. There is no inflate or bind method here, so callers pass in views they have
 * already found.
 */
package app.im.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

@SuppressWarnings({"unused", "NullableProblems"})
public final class ImageListBinding implements ViewBinding {
  @NonNull public final FrameLayout rootView;

  @NonNull public final ImageView imageBackground;

  @NonNull public final ImageView imageCover;

  @NonNull public final RecyclerView recyclerView;

  // The constructor stores the four views as given and checks none of them for null.
  public ImageListBinding(
      @NonNull FrameLayout rootView,
      @NonNull ImageView imageBackground,
      @NonNull ImageView imageCover,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.imageBackground = imageBackground;
    this.imageCover = imageCover;
    this.recyclerView = recyclerView;
  }

  // Returns the FrameLayout root stored by the constructor.
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

}
