/*
 * Holds the views of a LinearLayout section with a header LinearLayout, an icon, a title text, a
 * RecyclerView list, a footer FrameLayout and a PiCommonRefreshView. The caller supplies the views
 * to the constructor, and getRoot returns the root LinearLayout.
 */
package app.home.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.bytedance.android.pi.ui.widget.recyclerview.PiCommonRefreshView;

public final class HomeRefreshBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FrameLayout footerFrame;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final PiCommonRefreshView refreshView;

  /**
   * Arguments arrive in a different order from the fields; listView, footerFrame and refreshView
   * are the last three.
   */
  public HomeRefreshBinding(@NonNull LinearLayout rootView, @NonNull ImageView iconImage,
      @NonNull LinearLayout headerLayout, @NonNull TextView subtitleText,
      @NonNull TextView titleText, @NonNull RecyclerView listView,
      @NonNull FrameLayout footerFrame, @NonNull PiCommonRefreshView refreshView) {
    this.rootView = rootView;
    this.footerFrame = footerFrame;
    this.iconImage = iconImage;
    this.headerLayout = headerLayout;
    this.listView = listView;
    this.titleText = titleText;
    this.refreshView = refreshView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
