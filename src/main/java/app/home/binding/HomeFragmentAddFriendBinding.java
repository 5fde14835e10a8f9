package app.home.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bytedance.android.pi.R;
import com.bytedance.android.pi.ui.widget.recyclerview.PiCommonRefreshView;

/**
 * Binding for res/layout/home_fragment_add_friend.xml: the refreshable list of recommended users.
 */
public final class HomeFragmentAddFriendBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final PiCommonRefreshView homeSubpageAddFriendRefreshView;

  private HomeFragmentAddFriendBinding(@NonNull FrameLayout rootView,
      @NonNull PiCommonRefreshView homeSubpageAddFriendRefreshView) {
    this.rootView = rootView;
    this.homeSubpageAddFriendRefreshView = homeSubpageAddFriendRefreshView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeFragmentAddFriendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeFragmentAddFriendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.home_fragment_add_friend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeFragmentAddFriendBinding bind(@NonNull View rootView) {
    int id = R.id.home_subpage_add_friend_refresh_view;
    PiCommonRefreshView refreshView = rootView.findViewById(id);
    if (refreshView == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new HomeFragmentAddFriendBinding((FrameLayout) rootView, refreshView);
  }
}
