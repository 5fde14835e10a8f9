/*
 * Holds a row with an avatar, name and id texts, and an included panel that is itself a
 * TextPairBinding. Callers build the nested binding first, then pass it in with the row's views.
 */
package app.im.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

@SuppressWarnings({"unused", "NullableProblems"})
public final class NestedTextBinding implements ViewBinding {
  @NonNull public final LinearLayout rootView;

  @NonNull public final ImageView imageAvatar;

  // A whole binding rather than a view; reach its views through its fields or getRoot.
  @NonNull public final TextPairBinding includedPanel;

  @NonNull public final TextView textId;

  @NonNull public final TextView textName;

  // Stores the given views without checking any of them for null.
  public NestedTextBinding(
      @NonNull LinearLayout rootView,
      @NonNull ImageView imageAvatar,
      @NonNull TextView textName,
      @NonNull TextView textId,
      @NonNull TextView spareText,
      @NonNull TextPairBinding includedPanel) {
    this.rootView = rootView;
    this.imageAvatar = imageAvatar;
    this.textName = textName;
    this.textId = textId;
    this.includedPanel = includedPanel;
  }

  // Returns this row's root, not the root of the included panel.
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

}
