/*
 * View binding for a user list row holding an avatar, tag, id, name and a divider line. The static
 * bind method looks up each child in a fixed order on an already inflated row and builds the
 * binding only when all five views are found.
 */
package app.im.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.bytedance.android.pi.R;

@SuppressWarnings({"unused", "NullableProblems"})
public final class ItemUserBinding implements ViewBinding {
  @NonNull public final ConstraintLayout rootView;

  @NonNull public final ImageView ivUserHead;

  @NonNull public final TextView textTag;

  @NonNull public final TextView textUserId;

  @NonNull public final TextView textUserName;

  @NonNull public final View viewLine;

  public ItemUserBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull ImageView ivUserHead,
      @NonNull TextView textTag,
      @NonNull TextView textUserId,
      @NonNull TextView textUserName,
      @NonNull View viewLine) {
    this.rootView = rootView;
    this.ivUserHead = ivUserHead;
    this.textTag = textTag;
    this.textUserId = textUserId;
    this.textUserName = textUserName;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  // The row must be a ConstraintLayout, or the cast below throws ClassCastException.
  @NonNull
  public static ItemUserBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so that after a failed lookup it still names the first missing
    // view.
    int id;
    // The labelled block lets each failed lookup jump straight to the error code, so later views
    // are never searched.
    missingId: {
      id = R.id.iv_user_head;
      ImageView ivUserHead = rootView.findViewById(id);
      if (ivUserHead == null) {
        break missingId;
      }

      id = R.id.tv_tag;
      TextView textTag = rootView.findViewById(id);
      if (textTag == null) {
        break missingId;
      }

      id = R.id.tv_user_id;
      TextView textUserId = rootView.findViewById(id);
      if (textUserId == null) {
        break missingId;
      }

      id = R.id.tv_user_name;
      TextView textUserName = rootView.findViewById(id);
      if (textUserName == null) {
        break missingId;
      }

      id = R.id.view_line;
      View viewLine = rootView.findViewById(id);
      if (viewLine == null) {
        break missingId;
      }

      // Reached only when all five lookups returned views.
      return new ItemUserBinding((ConstraintLayout) rootView, ivUserHead, textTag, textUserId,
          textUserName, viewLine);
    }
    // getResourceName turns the numeric id back into its resource name, so the message names the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
