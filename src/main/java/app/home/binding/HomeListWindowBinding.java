/*
 * Inflates a window layout whose LinearLayout root holds a delete text view, then wraps both in a
 * binding. inflate looks up the delete view by id and throws if it is absent; getRoot returns the
 * root for the caller to show.
 */
package app.home.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.bytedance.android.pi.R;

/**
 * BindView class for [R.layout.home_layout_list_window]
 */
public final class HomeListWindowBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView deleteText;

  public HomeListWindowBinding(@NonNull LinearLayout rootView, @NonNull TextView deleteText) {
    this.rootView = rootView;
    this.deleteText = deleteText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeListWindowBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the layout params on the XML root element are not applied here. Whoever
    // adds this root to a container must supply its layout params.
    View rootView = inflater.inflate(R.layout.home_layout_list_window, null, false);
    int id;
    id = R.id.home_list_window_delete;
    TextView deleteText = rootView.findViewById(id);
    if (deleteText == null) {
      // The message includes the resource name of the missing id, so a layout edit that drops or
      // renames the view is reported by name.
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    return new HomeListWindowBinding((LinearLayout) rootView, deleteText);
  }
}
