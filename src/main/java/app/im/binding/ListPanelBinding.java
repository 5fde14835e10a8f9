/*
 * Holds the views of a list panel: a header row with an icon, title and subtitle, a content frame
 * around a RecyclerView, and a footer row, all under a LinearLayout root. It has no inflate or
 * bind method, so callers must find every view themselves and pass each one to the constructor.
 */
package app.im.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

@SuppressWarnings({"unused", "NullableProblems"})
public final class ListPanelBinding implements ViewBinding {
  @NonNull public final LinearLayout rootView;

  @NonNull public final FrameLayout frameContent;

  @NonNull public final ImageView imageIcon;

  @NonNull public final LinearLayout layoutFooter;

  @NonNull public final LinearLayout layoutHeader;

  @NonNull public final RecyclerView recyclerView;

  @NonNull public final TextView textSubtitle;

  @NonNull public final TextView textTitle;

  // Parameters come in a different order from the field declarations; each is stored in the field
  // of the same name, with no null checks.
  public ListPanelBinding(
      @NonNull LinearLayout rootView,
      @NonNull ImageView imageIcon,
      @NonNull LinearLayout layoutHeader,
      @NonNull LinearLayout layoutFooter,
      @NonNull FrameLayout frameContent,
      @NonNull RecyclerView recyclerView,
      @NonNull TextView textTitle,
      @NonNull TextView textSubtitle) {
    this.rootView = rootView;
    this.imageIcon = imageIcon;
    this.layoutHeader = layoutHeader;
    this.layoutFooter = layoutFooter;
    this.frameContent = frameContent;
    this.recyclerView = recyclerView;
    this.textTitle = textTitle;
    this.textSubtitle = textSubtitle;
  }

  // Returns the LinearLayout root given to the constructor.
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

}
