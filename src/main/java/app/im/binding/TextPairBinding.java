/*
 * Holds a pair of texts in which the root is itself the first TextView.
 */
package app.im.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

@SuppressWarnings({"unused", "NullableProblems"})
public final class TextPairBinding implements ViewBinding {
  // Root and first text at once, so getRoot returns a TextView.
  @NonNull public final TextView rootView;

  @NonNull public final TextView textSecond;

  public TextPairBinding(@NonNull TextView rootView, @NonNull TextView textSecond) {
    this.rootView = rootView;
    this.textSecond = textSecond;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

}
