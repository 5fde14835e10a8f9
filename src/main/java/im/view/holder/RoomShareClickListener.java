/*
 * Handles a click on a shared group card. A room of type 2 with a non-empty share token is joined
 * through a JoinGroupDialog, and any other card enters the room directly through RoomService.
 * After either path, the holder's current message, if any, is reported as clicked. Nothing happens
 * when no card is bound.
 */
package im.view.holder;

import android.content.Context;
import android.view.View;

import com.bytedance.android.pi.util.AppLocation;

import app.core.locator.PluginManager;
import app.hybrid.monitor.util.CommonUtils;
import app.identity.api.RoomService;
import app.im.event.IMMessageEventUtils;
import app.im.message.hint.GroupCardMessage;
import app.party.message.MessageInfo;
import app.room.volume.JoinGroupDialog;
import kotlin.jvm.internal.Intrinsics;

public final class RoomShareClickListener implements View.OnClickListener {
    public final GroupCardViewHolder panel;
    public final Context appContext;
    public RoomShareClickListener(GroupCardViewHolder panel, Context appContext) {
        this.panel = panel;
        this.appContext = appContext;
    }

    @Override
    public final void onClick(View v) {
        GroupCardViewHolder panel = this.panel;
        Context appContext = this.appContext;
        Intrinsics.checkNotNullParameter(panel, "this$0");
        Intrinsics.checkNotNullParameter(appContext, "$context");

        GroupCardMessage groupCard = panel.groupCardInfo;
        if (groupCard != null) {
            // Rooms of type 2 that carry a share token go through the join dialog
            if ((groupCard.getRoomType() == 2) && (groupCard.getShareToken().length() > 0)) {
                new JoinGroupDialog(appContext, groupCard.getRoomId(), groupCard.getShareToken()).show();
            } else {
                // Enters with the fixed arguments 0, -1L and true and a location of
                // "room"/"half_im"; an empty token lands here even for type 2.
                PluginManager.getApi(RoomService.class).enterRoom(appContext, groupCard.getRoomId(), 0, -1L, true,
                        new AppLocation("room", "half_im", false), null);
            }
            MessageInfo messageInfo = panel.currentMessage;
            if (messageInfo != null) {
                IMMessageEventUtils.INSTANCE.reportMessageClick(messageInfo.message);
            }
        }
    }
}
