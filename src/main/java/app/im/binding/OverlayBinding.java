/*
 * View binding for the fragment_im_chat layout, a FrameLayout root with one content frame. The
 * static inflate builds the layout and, when asked, adds it to the given parent.
 */
package app.im.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.bytedance.android.pi.R;

@SuppressWarnings({"unused", "NullableProblems"})
public final class OverlayBinding implements ViewBinding {
  @NonNull public final FrameLayout rootView;

  @NonNull public final FrameLayout frameContent;

  public OverlayBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout frameContent) {
    this.rootView = rootView;
    this.frameContent = frameContent;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static OverlayBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached, so a non-null parent supplies only the layout params here.
    View root = inflater.inflate(R.layout.fragment_im_chat, parent, false);
    // With attachToParent true a null parent throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // The root is cast to FrameLayout; a missing frame_content gives a null frameContent.
    return new OverlayBinding((FrameLayout) root, root.findViewById(R.id.frame_content));
  }
}
