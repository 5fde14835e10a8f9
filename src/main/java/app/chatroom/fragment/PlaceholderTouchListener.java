/*
 * Touch listener for the drag room's placeholder. On each touch event it animates the placeholder
 * view's height toward the layout's full height. It then schedules the fragment's chat containers
 * to be detached 200 ms later, and it never consumes the event.
 */
package app.chatroom.fragment;

import android.view.MotionEvent;
import android.view.View;

import com.bytedance.android.pi.im.view.DragPlaceHolderLayout;

import app.im.binding.DragRoomBinding;
import kotlin.jvm.internal.Intrinsics;

public final class PlaceholderTouchListener implements View.OnTouchListener {
    public final ChatRoomFragment fragment;

    public PlaceholderTouchListener(ChatRoomFragment chatRoomFragment) {
        this.fragment = chatRoomFragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        ChatRoomFragment chatRoomFragment = this.fragment;
        int dragState = ChatRoomFragment.dragState;
        Intrinsics.checkNotNullParameter(chatRoomFragment, "this$0");
        DragRoomBinding dragRoomBinding = chatRoomFragment.binding;
        if (dragRoomBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        DragPlaceHolderLayout dragPlaceHolderLayout = dragRoomBinding.dragPlaceHolder;
        View view2 = dragPlaceHolderLayout.placeHolderView;
        // With no placeholder view the animation is skipped, but the delayed detach below is still
        // posted.
        if (view2 != null) {
            dragPlaceHolderLayout.animateHeight(view2.getHeight(), dragPlaceHolderLayout.getHeight());
        }
        DragRoomBinding dragRoomBinding2 = chatRoomFragment.binding;
        if (dragRoomBinding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // The 200 ms delay gives the height animation time before the containers are detached.
        // This runs for every touch event, including each move, so one gesture can queue several
        // detach runnables.
        dragRoomBinding2.dragPlaceHolder.postDelayed(new ChatRefreshRunnable(chatRoomFragment), 200L);
        return false;
    }
}
