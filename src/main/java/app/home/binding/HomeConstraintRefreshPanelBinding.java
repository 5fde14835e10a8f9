/*
 * Keeps a ConstraintLayout root and a PiCommonRefreshView exactly as the constructor receives
 * them. getRoot hands back the root as a plain View, and callers use the refreshView field
 * directly.
 */
package app.home.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.bytedance.android.pi.ui.widget.recyclerview.PiCommonRefreshView;

public final class HomeConstraintRefreshPanelBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final PiCommonRefreshView refreshView;

  public HomeConstraintRefreshPanelBinding(@NonNull ConstraintLayout rootView,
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
