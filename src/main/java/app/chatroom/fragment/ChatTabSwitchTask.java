/*
 * Runnable that shows a new ChatFragment in one of three containers of the drag room layout and
 * clears the others. It picks the container from the flags: overlay comes before mask, and mask
 * before top. It then sets the placeholder's visibility and height, builds the fragment with the
 * param data and the room's listener, and swaps it into the container through the parent fragment
 * manager. Afterwards it detaches the fragments in the containers it did not choose, though top
 * keeps its fragment when keepTop is set. Finally it records the placeholder show mode in the
 * shared static dragState, or -1 for overlay.
 */
package app.chatroom.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.bytedance.android.pi.im.fragment.ChatFragment;
import com.bytedance.android.pi.im.view.DragPlaceHolderLayout;

import app.im.binding.DragRoomBinding;
import app.hybrid.monitor.util.CommonUtils;
import kotlin.jvm.internal.Intrinsics;

public final class ChatTabSwitchTask implements Runnable {
    /**
     * When true, the overlay container is chosen whatever inMask says.
     */
    public final boolean inOverlay;
    public final ChatRoomFragment fragment;
    public final boolean inMask;
    /**
     * Put into the new ChatFragment's arguments under the key arg_param_data; run throws if it is
     * null.
     */
    public final ChatFragment.ChatParamData paramData;
    /**
     * When true, the top container keeps its fragment even when another container is chosen.
     */
    public final boolean keepTop;

    public ChatTabSwitchTask(boolean inOverlay, ChatRoomFragment chatRoomFragment, boolean inMask, ChatFragment.ChatParamData chatParamData, boolean keepTop) {
        this.inOverlay = inOverlay;
        this.fragment = chatRoomFragment;
        this.inMask = inMask;
        this.paramData = chatParamData;
        this.keepTop = keepTop;
    }

    @Override
    public final void run() {
        int id;
        boolean overlay = this.inOverlay;
        ChatRoomFragment chatRoomFragment = this.fragment;
        boolean mask = this.inMask;
        ChatFragment.ChatParamData chatParamData = this.paramData;
        boolean keepTopFragment = this.keepTop;
        int previousState = ChatRoomFragment.dragState;
        Intrinsics.checkNotNullParameter(chatRoomFragment, "this$0");
        Intrinsics.checkNotNullParameter(chatParamData, "$chatParamData");
        // Worked example: inOverlay false and inMask true picks frameMask, and keepTop plays no
        // part in this choice.
        if (overlay) {
            DragRoomBinding dragRoomBinding = chatRoomFragment.binding;
            if (dragRoomBinding != null) {
                id = dragRoomBinding.frameOverlay.getId();
            } else {
                // A null binding is never used here: each access throws an uninitialized-property
                // exception instead, so this task must run only after the fragment's binding has
                // been set.
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
        } else if (mask) {
            DragRoomBinding dragRoomBinding2 = chatRoomFragment.binding;
            if (dragRoomBinding2 != null) {
                id = dragRoomBinding2.frameMask.getId();
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
        } else {
            DragRoomBinding dragRoomBinding3 = chatRoomFragment.binding;
            if (dragRoomBinding3 != null) {
                id = dragRoomBinding3.frameTop.getId();
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
        }
        DragRoomBinding dragRoomBinding4 = chatRoomFragment.binding;
        if (dragRoomBinding4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        DragPlaceHolderLayout dragPlaceHolderLayout = dragRoomBinding4.dragPlaceHolder;
        DragRoomBinding dragRoomBinding5 = chatRoomFragment.binding;
        if (dragRoomBinding5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // The placeholder is hidden only for the overlay container and shown for top and mask.
        dragPlaceHolderLayout.setVisibility(id == dragRoomBinding5.frameOverlay.getId() ? View.GONE : View.VISIBLE);
        DragRoomBinding dragRoomBinding6 = chatRoomFragment.binding;
        if (dragRoomBinding6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        DragPlaceHolderLayout dragPlaceHolderLayout2 = dragRoomBinding6.dragPlaceHolder;
        int showMode = dragPlaceHolderLayout2.showMode;
        // Show modes 0 and 3 reset the placeholder to its default height; any other mode keeps its
        // current height.
        if (showMode == 3 || showMode == 0) {
            dragPlaceHolderLayout2.setPlaceViewHeight(dragPlaceHolderLayout2.defaultHeight);
        }
        Intrinsics.checkNotNullParameter(chatParamData, "chatParamData");
        Bundle bundle = new Bundle();
        bundle.putParcelable("arg_param_data", chatParamData);
        ChatFragment chatFragment = new ChatFragment();
        chatFragment.setArguments(bundle);
        // The listener is set as a field on the fragment, outside the arguments bundle.
        chatFragment.chatEventListener = chatRoomFragment.chatFragmentListener;
        DragRoomBinding dragRoomBinding7 = chatRoomFragment.binding;
        if (dragRoomBinding7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // The keyboard is hidden before the fragment swap, with the overlay frame as the view
        // passed in.
        CommonUtils.hideKeyboard(dragRoomBinding7.frameOverlay);
        FragmentManager parentFragmentManager = chatRoomFragment.getParentFragmentManager();
        // transaction on the parent fragment manager, putting the chat fragment into the chosen container
        androidx.fragment.app.FragmentTransaction transaction = parentFragmentManager.beginTransaction();
        Intrinsics.checkNotNullExpressionValue(transaction, "parentFragmentManager.beginTransaction()");
        // replace removes whatever fragment sits in the chosen container. commitAllowingStateLoss
        // lets the commit go ahead even after the host's state has been saved, but the change may
        // then be lost on restore.
        transaction.replace(id, chatFragment);
        transaction.commitAllowingStateLoss();
        DragRoomBinding dragRoomBinding8 = chatRoomFragment.binding;
        if (dragRoomBinding8 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // Top is detached only when another container was chosen and keepTop is false. Mask and
        // overlay have no such flag, so each is detached whenever it is not the chosen container.
        if (id != dragRoomBinding8.frameTop.getId() && !keepTopFragment) {
            DragRoomBinding dragRoomBinding9 = chatRoomFragment.binding;
            if (dragRoomBinding9 != null) {
                chatRoomFragment.detachFragment(dragRoomBinding9.frameTop.getId());
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
        }
        DragRoomBinding dragRoomBinding10 = chatRoomFragment.binding;
        if (dragRoomBinding10 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        if (id != dragRoomBinding10.frameMask.getId()) {
            DragRoomBinding dragRoomBinding11 = chatRoomFragment.binding;
            if (dragRoomBinding11 != null) {
                chatRoomFragment.detachFragment(dragRoomBinding11.frameMask.getId());
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
        }
        DragRoomBinding dragRoomBinding12 = chatRoomFragment.binding;
        if (dragRoomBinding12 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        if (id != dragRoomBinding12.frameOverlay.getId()) {
            DragRoomBinding dragRoomBinding13 = chatRoomFragment.binding;
            if (dragRoomBinding13 != null) {
                chatRoomFragment.detachFragment(dragRoomBinding13.frameOverlay.getId());
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
        }
        DragRoomBinding dragRoomBinding14 = chatRoomFragment.binding;
        if (dragRoomBinding14 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // dragState is static, so every ChatRoomFragment shares it. The show mode is stored first
        // and then replaced by -1 if overlay was chosen. For example, overlay false with showMode
        // 3 leaves dragState at 3.
        ChatRoomFragment.dragState = dragRoomBinding14.dragPlaceHolder.showMode;
        ChatRoomFragment.dragState = overlay ? -1 : ChatRoomFragment.dragState;
    }
}
