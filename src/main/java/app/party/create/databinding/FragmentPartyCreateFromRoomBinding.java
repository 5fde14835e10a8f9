package app.party.create.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bytedance.android.pi.R;

/**
 * Binding for res/layout/fragment_party_create_from_room.xml: the container the party-create page
 * is added to, with a close button over it.
 */
public final class FragmentPartyCreateFromRoomBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout flPartyCreateDialog;

  @NonNull
  public final ImageView ivClose;

  private FragmentPartyCreateFromRoomBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout flPartyCreateDialog, @NonNull ImageView ivClose) {
    this.rootView = rootView;
    this.flPartyCreateDialog = flPartyCreateDialog;
    this.ivClose = ivClose;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPartyCreateFromRoomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPartyCreateFromRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_party_create_from_room, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPartyCreateFromRoomBinding bind(@NonNull View rootView) {
    FrameLayout flPartyCreateDialog = rootView.findViewById(R.id.fl_party_create_dialog);
    ImageView ivClose = rootView.findViewById(R.id.iv_close);
    if (flPartyCreateDialog == null || ivClose == null) {
      throw new NullPointerException("Missing required view in fragment_party_create_from_room");
    }
    return new FragmentPartyCreateFromRoomBinding((RelativeLayout) rootView, flPartyCreateDialog,
        ivClose);
  }
}
