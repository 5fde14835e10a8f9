/*
 * Holds a refreshable list screen: a FrameLayout root, a pull-to-refresh layout, a RecyclerView
 * and an empty-state text. It has no inflate or bind method, so callers pass in views they have
 * already found.
 */
package app.im.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

@SuppressWarnings({"unused", "NullableProblems"})
public final class RefreshListBinding implements ViewBinding {
  @NonNull public final FrameLayout rootView;

  @NonNull public final RecyclerView recyclerView;

  @NonNull public final SmartRefreshLayout refreshLayout;

  @NonNull public final TextView textEmpty;

  // Stores the three child views and the root as given, with no null checks.
  public RefreshListBinding(
      @NonNull FrameLayout rootView,
      @NonNull RecyclerView recyclerView,
      @NonNull SmartRefreshLayout refreshLayout,
      @NonNull TextView textEmpty) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.textEmpty = textEmpty;
  }

  // Returns the FrameLayout root stored by the constructor.
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

}
