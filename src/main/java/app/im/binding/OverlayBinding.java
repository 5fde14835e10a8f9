package app.im.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

@SuppressWarnings({"unused", "NullableProblems"})
public final class OverlayBinding implements ViewBinding {
  @NonNull public final FrameLayout rootView;

  @NonNull public final FrameLayout frameContent;

  // Both arguments are FrameLayouts, so swapping root and content still compiles. The root comes
  // first.
  public OverlayBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout frameContent) {
    this.rootView = rootView;
    this.frameContent = frameContent;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

}
