/*
 * On click, opens the room page for the uid of the owning DaisUserSpeakingView, using the
 * RoomService obtained from PluginManager and the activity that hosts the view's fragment.
 */
package app.chatroom.quickchat2;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.identity.api.RoomService;
import app.core.locator.PluginManager;

import kotlin.jvm.internal.Intrinsics;

public final class OpenDialogClickListener implements View.OnClickListener {
    public final DaisUserSpeakingView owner;
    public OpenDialogClickListener(DaisUserSpeakingView owner) {
        this.owner = owner;
    }

    @Override
    final public void onClick(View it) {
        DaisUserSpeakingView owner = this.owner;
        int defaultFlag = DaisUserSpeakingView.DEFAULT_FLAG;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        RoomService roomService = PluginManager.getApi(RoomService.class);
        // requireActivity throws IllegalStateException when the fragment is not attached to an
        // activity, so a click after detach fails here instead of opening the page.
        FragmentActivity fragmentActivity = owner.getFragment().requireActivity();
        Intrinsics.checkNotNullExpressionValue(fragmentActivity, "fragment.requireActivity()");
        roomService.openRoomPage(fragmentActivity, owner.getUid());
    }
}
