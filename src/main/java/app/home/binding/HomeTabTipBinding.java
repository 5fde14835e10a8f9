/*
 * Holds the views of a tab item: a RelativeLayout root, an AppCompat icon, a text view, a second
 * RelativeLayout and a TabTipView. The caller passes them in field order, and getRoot returns the
 * root RelativeLayout.
 */
package app.home.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.bytedance.android.pi.main.tabs.TabTipView;

public final class HomeTabTipBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView iconImage;

  /**
   * This RelativeLayout is separate from rootView. Because the two share a type, the compiler does
   * not catch swapped arguments.
   */
  @NonNull
  public final RelativeLayout tipLayout;

  @NonNull
  public final TabTipView tipView;

  @NonNull
  public final TextView textView;

  public HomeTabTipBinding(@NonNull RelativeLayout rootView, @NonNull AppCompatImageView iconImage,
      @NonNull RelativeLayout tipLayout, @NonNull TabTipView tipView,
      @NonNull TextView textView) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    this.tipLayout = tipLayout;
    this.tipView = tipView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
