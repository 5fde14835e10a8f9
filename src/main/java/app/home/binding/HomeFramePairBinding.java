/*
 * Keeps a FrameLayout root and one FrameLayout child, leftFrame, as passed in by the caller.
 * getRoot returns the outer frame so it can be attached, while leftFrame stays reachable as a
 * field.
 */
package app.home.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class HomeFramePairBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout leftFrame;

  public HomeFramePairBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout leftFrame) {
    this.rootView = rootView;
    this.leftFrame = leftFrame;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
