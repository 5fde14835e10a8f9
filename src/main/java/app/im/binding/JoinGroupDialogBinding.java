/*
 * View binding for the join group dialog layout, which holds a progress bar in a FrameLayout. The
 * static inflate creates the layout with no parent and fails at once with a named error if the
 * progress bar cannot be found.
 */
package app.im.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.bytedance.android.pi.R;

/** 布局 [dialog_im_join_group.xml] 的视图绑定类。 */
@SuppressWarnings({"unused", "NullableProblems"})
public final class JoinGroupDialogBinding implements ViewBinding {
  @NonNull public final FrameLayout rootView;

  @NonNull public final ProgressBar progressBar;

  // Stores both views as given and does not check them.
  public JoinGroupDialogBinding(@NonNull FrameLayout rootView, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static JoinGroupDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's layout_* attributes are not applied, so the dialog must size
    // the root itself.
    View root = inflater.inflate(R.layout.dialog_im_join_group, null, false);
    ProgressBar progressBar = root.findViewById(R.id.progress_bar);
    // The required view is checked before construction, so a layout without progress_bar throws
    // NullPointerException naming that id instead of giving a binding with a null field.
    if (progressBar == null) {
      String missingId = root.getResources().getResourceName(R.id.progress_bar);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new JoinGroupDialogBinding((FrameLayout) root, progressBar);
  }
}
