/*
 * View binding for the toolbar_row layout: a LinearLayout root with an icon, a content row and an
 * action frame holding a text. The static inflate builds the layout with no parent and passes the
 * found views to the constructor.
 */
package app.im.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.bytedance.android.pi.R;

@SuppressWarnings({"unused", "NullableProblems"})
public final class ToolbarRowBinding implements ViewBinding {
  @NonNull public final LinearLayout rootView;

  @NonNull public final FrameLayout frameAction;

  @NonNull public final ImageView imageIcon;

  @NonNull public final LinearLayout layoutContent;

  @NonNull public final TextView textAction;

  // Stores the views as given; a null passed by inflate is kept.
  public ToolbarRowBinding(
      @NonNull LinearLayout rootView,
      @NonNull ImageView imageIcon,
      @NonNull LinearLayout layoutContent,
      @NonNull FrameLayout frameAction,
      @NonNull TextView textAction) {
    this.rootView = rootView;
    this.imageIcon = imageIcon;
    this.layoutContent = layoutContent;
    this.frameAction = frameAction;
    this.textAction = textAction;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarRowBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's layout_* attributes are not applied and the row is not
    // attached anywhere; the caller must add it.
    View root = inflater.inflate(R.layout.toolbar_row, null, false);
    // The root is cast to LinearLayout, and each lookup goes unchecked, so an id missing from the
    // layout leaves that field null.
    return new ToolbarRowBinding((LinearLayout) root, root.findViewById(R.id.image_icon),
        root.findViewById(R.id.layout_content), root.findViewById(R.id.frame_action),
        root.findViewById(R.id.text_action));
  }
}
