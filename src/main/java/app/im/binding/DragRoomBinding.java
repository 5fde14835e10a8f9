/*
 * View binding for the drag_room layout, holding the frames of the room screen: top, seats,
 * bottom, mask and overlay, plus a drag placeholder and a divider. The static inflate creates the
 * layout and fills every field from it in a single call.
 */
package app.im.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.bytedance.android.pi.R;

import com.bytedance.android.pi.im.view.DragPlaceHolderLayout;

@SuppressWarnings({"unused", "NullableProblems"})
public final class DragRoomBinding implements ViewBinding {
  // Root of the inflated layout, returned by getRoot.
  @NonNull public final FrameLayout rootView;

  @NonNull public final FrameLayout frameBottom;

  @NonNull public final FrameLayout frameMask;

  @NonNull public final FrameLayout frameOverlay;

  @NonNull public final FrameLayout frameSeats;

  @NonNull public final FrameLayout frameTop;

  @NonNull public final DragPlaceHolderLayout dragPlaceHolder;

  @NonNull public final View viewDivider;

  // Stores the views it is given and does no null checks; @NonNull is an annotation only and is
  // not enforced at run time.
  public DragRoomBinding(
      @NonNull FrameLayout rootView,
      @NonNull FrameLayout frameTop,
      @NonNull DragPlaceHolderLayout dragPlaceHolder,
      @NonNull FrameLayout frameSeats,
      @NonNull LinearLayout spareLayout,
      @NonNull FrameLayout frameBottom,
      @NonNull FrameLayout frameMask,
      @NonNull View viewDivider,
      @NonNull FrameLayout frameOverlay) {
    this.rootView = rootView;
    this.frameTop = frameTop;
    this.dragPlaceHolder = dragPlaceHolder;
    this.frameSeats = frameSeats;
    this.frameBottom = frameBottom;
    this.frameMask = frameMask;
    this.viewDivider = viewDivider;
    this.frameOverlay = frameOverlay;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DragRoomBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed straight to the inflater, so with true the root is added to parent,
    // which must then not be null.
    View root = inflater.inflate(R.layout.drag_room, parent, attachToParent);
    // The root is cast to FrameLayout, so a different root type throws ClassCastException. Lookups
    // are passed by position: chat_container to frameTop, frame_seats to frameSeats,
    // layout_quick_chat to frameBottom, other_chat_container to frameMask, place_view to
    // viewDivider and simple_chat_container to frameOverlay. Any id not found gives null.
    return new DragRoomBinding((FrameLayout) root, root.findViewById(R.id.chat_container),
        root.findViewById(R.id.drag_place_holder), root.findViewById(R.id.frame_seats),
        root.findViewById(R.id.drag_layout), root.findViewById(R.id.layout_quick_chat),
        root.findViewById(R.id.other_chat_container), root.findViewById(R.id.place_view),
        root.findViewById(R.id.simple_chat_container));
  }
}
