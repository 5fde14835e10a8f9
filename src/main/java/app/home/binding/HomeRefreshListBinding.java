package app.home.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.bytedance.android.pi.ui.widget.easyrefresh.EsayRefreshRefreshLayout;
import com.bytedance.android.pi.ui.widget.embeddedRecyclerview.ParentRecyclerView;

/**
 * A list screen whose LinearLayout root holds a refresh layout, a ParentRecyclerView and two
 * images.
 */
public final class HomeRefreshListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final ImageView imageBottom;

  @NonNull
  public final ImageView imageTop;

  @NonNull
  public final ParentRecyclerView recyclerView;

  @NonNull
  public final EsayRefreshRefreshLayout refreshLayout;

  @NonNull
  public final LinearLayout contentLayout;

  /**
   * Parameter order differs from field order: imageBottom is second and imageTop last. Both are
   * ImageView, so swapping them still compiles but flips top and bottom.
   */
  public HomeRefreshListBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imageBottom, @NonNull ParentRecyclerView recyclerView,
      @NonNull EsayRefreshRefreshLayout refreshLayout, @NonNull LinearLayout contentLayout,
      @NonNull FrameLayout frameLayout, @NonNull ImageView imageTop) {
    this.rootView = rootView;
    this.frameLayout = frameLayout;
    this.imageBottom = imageBottom;
    this.imageTop = imageTop;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.contentLayout = contentLayout;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
