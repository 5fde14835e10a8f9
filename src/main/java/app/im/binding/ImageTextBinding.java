/*
 * Holds an icon and a text label inside a LinearLayout root. Callers construct it from views they
 * have already found, since the class has no inflate or bind method of its own.
 */
package app.im.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

@SuppressWarnings({"unused", "NullableProblems"})
public final class ImageTextBinding implements ViewBinding {
  @NonNull public final LinearLayout rootView;

  @NonNull public final ImageView imageIcon;

  @NonNull public final TextView textLabel;

  // The constructor only stores the views; it does not check them for null.
  public ImageTextBinding(
      @NonNull LinearLayout rootView, @NonNull ImageView imageIcon, @NonNull TextView textLabel) {
    this.rootView = rootView;
    this.imageIcon = imageIcon;
    this.textLabel = textLabel;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

}
