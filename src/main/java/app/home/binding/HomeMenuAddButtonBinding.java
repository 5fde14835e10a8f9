/*
 * Inflates a menu layout whose LinearLayout root holds two text views, found by the ids
 * menu_create_activity and menu_create_group, and wraps them in a binding. inflate looks up each
 * view in turn and throws on the first one that is missing; getRoot returns the root.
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
 * BindView class for [R.layout.home_layout_meun_add_btn]
 */
public final class HomeMenuAddButtonBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView activityText;

  @NonNull
  public final TextView groupText;

  public HomeMenuAddButtonBinding(@NonNull LinearLayout rootView,
      @NonNull TextView activityText, @NonNull TextView groupText) {
    this.rootView = rootView;
    this.activityText = activityText;
    this.groupText = groupText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeMenuAddButtonBinding inflate(@NonNull LayoutInflater inflater) {
    // The layout is inflated without a parent, so the root's XML layout params are dropped. The id
    // lookups below run against this detached tree.
    View rootView = inflater.inflate(R.layout.home_layout_meun_add_btn, null, false);
    int id;
    id = R.id.menu_create_activity;
    TextView activityText = rootView.findViewById(id);
    if (activityText == null) {
      // The message carries the resource name of the missing id, so a layout change that removes
      // the view is reported by name.
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    id = R.id.menu_create_group;
    TextView groupText = rootView.findViewById(id);
    if (groupText == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    // The cast throws ClassCastException if the layout's root element is no longer a LinearLayout.
    return new HomeMenuAddButtonBinding((LinearLayout) rootView, activityText, groupText);
  }
}
