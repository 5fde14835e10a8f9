/*
 * Wraps an inflated activity_main_discovery tree in a binding that exposes its frame, images,
 * refresh layout and list. inflate builds the view tree and passes it to bind. bind checks that
 * each required view is present before it constructs the binding, and getRoot returns the root.
 */
package app.home.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bytedance.android.pi.R;
import com.bytedance.android.pi.ui.widget.easyrefresh.EsayRefreshRefreshLayout;
import com.bytedance.android.pi.ui.widget.embeddedRecyclerview.ParentRecyclerView;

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
   * Argument order differs from field order, so callers of this constructor must follow the
   * parameter list, as bind does.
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

  /**
   * Binds res/layout/activity_main_discovery.xml. Its root LinearLayout is also contentLayout; it
   * holds the title bar (frameLayout, with the search image imageTop and the add image
   * imageBottom) and the refresh layout with the list inside it.
   */
  @NonNull
  public static HomeRefreshListBinding bind(@NonNull View rootView) {
    // All lookups run first and a single combined check follows, so the exception does not say
    // which id is missing.
    ImageView imageBottom = rootView.findViewById(R.id.add_activity_view);
    ParentRecyclerView recyclerView = rootView.findViewById(R.id.discover_main_recycler_view);
    EsayRefreshRefreshLayout refreshLayout = rootView.findViewById(R.id.easy_refresh_layout);
    FrameLayout frameLayout = rootView.findViewById(R.id.immersion_view);
    ImageView imageTop = rootView.findViewById(R.id.search_view);
    if (imageBottom == null || recyclerView == null || refreshLayout == null || frameLayout == null
        || imageTop == null) {
      throw new NullPointerException("Missing required view in activity_main_discovery");
    }
    // The cast throws ClassCastException if the layout's root element is changed to another view
    // type.
    LinearLayout contentLayout = (LinearLayout) rootView;
    return new HomeRefreshListBinding((LinearLayout) rootView, imageBottom, recyclerView,
        refreshLayout, contentLayout, frameLayout, imageTop);
  }

  @NonNull
  public static HomeRefreshListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attachToRoot false lets the root take layout params generated
    // by parent. Adding it separately below means bind receives the inflated root; with
    // attachToRoot true, inflate would return parent instead.
    View root = inflater.inflate(R.layout.activity_main_discovery, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
