/*
 * Pairs a LinearLayout root with a PiCommonRefreshView, both given by the caller. It matches the
 * ConstraintLayout refresh bindings except for the root type, which getRoot returns as a plain
 * View.
 */
package app.home.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.bytedance.android.pi.ui.widget.recyclerview.PiCommonRefreshView;

public final class HomeLinearRefreshBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final PiCommonRefreshView refreshView;

  public HomeLinearRefreshBinding(@NonNull LinearLayout rootView,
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
