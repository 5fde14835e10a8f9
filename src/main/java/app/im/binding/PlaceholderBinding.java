/*
 * Holds a FrameLayout root and one content frame inside it, given by the caller through the
 * constructor.
 */
package app.im.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

@SuppressWarnings({"unused", "NullableProblems"})
public final class PlaceholderBinding implements ViewBinding {
  @NonNull public final FrameLayout rootView;

  @NonNull public final FrameLayout frameContent;

  public PlaceholderBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout frameContent) {
    this.rootView = rootView;
    this.frameContent = frameContent;
  }

  // Returns the root stored by the constructor.
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

}
