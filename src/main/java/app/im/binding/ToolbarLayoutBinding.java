package app.im.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.bytedance.android.pi.ui.widget.Toolbar;

/**
 * Holds a toolbar and a content frame stacked in a LinearLayout root, with both given by the
 * caller through the constructor.
 */
@SuppressWarnings({"unused", "NullableProblems"})
public final class ToolbarLayoutBinding implements ViewBinding {
  @NonNull public final LinearLayout rootView;

  @NonNull public final FrameLayout contentFrame;

  @NonNull public final Toolbar toolbar;

  // Stores the root, the frame and the toolbar as given and does not check any of them for null.
  public ToolbarLayoutBinding(
      @NonNull LinearLayout rootView, @NonNull FrameLayout contentFrame, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.contentFrame = contentFrame;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

}
