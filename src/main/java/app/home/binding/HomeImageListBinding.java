/*
 * Holds references for a layout made of a LinearLayout root, a second LinearLayout, two image
 * views, a RecyclerView and a FrameLayout. The caller supplies each view to the constructor, and
 * getRoot returns the root.
 */
package app.home.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class HomeImageListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final ImageView imageOne;

  @NonNull
  public final ImageView imageTwo;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LinearLayout topLayout;

  /**
   * Argument order differs from field order: topLayout is second and frameLayout is last, so
   * callers must follow the parameter list.
   */
  public HomeImageListBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout topLayout,
      @NonNull ImageView imageOne, @NonNull ImageView imageTwo,
      @NonNull RecyclerView recyclerView, @NonNull FrameLayout frameLayout) {
    this.rootView = rootView;
    this.frameLayout = frameLayout;
    this.imageOne = imageOne;
    this.imageTwo = imageTwo;
    this.recyclerView = recyclerView;
    this.topLayout = topLayout;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
