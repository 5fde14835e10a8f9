/*
 * Has the same shape as the other ConstraintLayout refresh bindings: the caller supplies the
 * ConstraintLayout root and its PiCommonRefreshView. getRoot exposes the root for attaching, and
 * refreshView is reached through the field.
 */
package app.home.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.bytedance.android.pi.ui.widget.recyclerview.PiCommonRefreshView;

public final class HomeConstraintRefreshCardBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final PiCommonRefreshView refreshView;

  public HomeConstraintRefreshCardBinding(@NonNull ConstraintLayout rootView,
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
