/*
 * Pairs a ConstraintLayout root with a PiCommonRefreshView, both supplied by the caller. getRoot
 * returns the ConstraintLayout so the layout can be attached, and refreshView stays reachable as a
 * field.
 */
package app.home.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.bytedance.android.pi.ui.widget.recyclerview.PiCommonRefreshView;

public final class HomeConstraintRefreshBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final PiCommonRefreshView refreshView;

  public HomeConstraintRefreshBinding(@NonNull ConstraintLayout rootView,
      @NonNull PiCommonRefreshView refreshView) {
    this.rootView = rootView;
    this.refreshView = refreshView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
