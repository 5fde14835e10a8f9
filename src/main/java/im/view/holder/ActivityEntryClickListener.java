/*
 * Handles a click on a user card. When the holder has card data, it opens that user's profile
 * through ProfileApi, passing the current room's id and, only while a room activity is running,
 * that activity's id. The holder's current message, if any, is then reported as clicked, whether
 * or not card data was present.
 */
package im.view.holder;

import android.content.Context;
import android.view.View;

import com.bytedance.android.pi.room.model.RoomInfo;
import com.bytedance.android.pi.room.model.RoomMeta;

import app.core.locator.PluginManager;
import app.identity.api.RoomService;
import app.im.event.IMMessageEventUtils;
import app.im.message.hint.UserCardMessage;
import app.party.message.MessageInfo;
import app.profile.impl.ProfileApi;
import kotlin.jvm.internal.Intrinsics;

public final class ActivityEntryClickListener implements View.OnClickListener {

    public final UserCardViewHolder activityOwner;
    public final Context appContext;
    public ActivityEntryClickListener(UserCardViewHolder activityOwner, Context appContext) {
        this.activityOwner = activityOwner;
        this.appContext = appContext;
    }

    @Override
    public final void onClick(View v) {
        UserCardViewHolder activityOwner = this.activityOwner;
        Context appContext = this.appContext;
        // Both captured fields must be non-null; each check throws otherwise.
        Intrinsics.checkNotNullParameter(activityOwner, "this$0");
        Intrinsics.checkNotNullParameter(appContext, "$context");

        UserCardMessage userCardInfo = activityOwner.userCardInfo;
        if (userCardInfo != null) {
            RoomInfo info = PluginManager.getApi(RoomService.class).getCurrentRoom();
            boolean inActivity;
            // No room or no room metadata means no activity. A running activity needs a non-zero
            // id and state 20: for example, id 5 with state 20 gives true, while id 5 with state
            // 10 gives false.
            if(info == null || info.getMetaInfo() == null) {
                inActivity = false;
            } else {
                if (info.getMetaInfo().getCurrentActivityId() != 0 && info.getMetaInfo().getCurrentActivityState() == 20) {
                    inActivity = true;
                } else {
                    inActivity = false;
                }
            }
            ProfileApi profileApi = PluginManager.getApi(ProfileApi.class);
            long userId = userCardInfo.getUserId();
            // Stays null when there is no current room or it lacks metadata, so the profile opens
            // without room context.
            Long roomId = null;
            if (info != null) {
                RoomMeta metaInfo = info.getMetaInfo();
                roomId = metaInfo == null ? null : metaInfo.getRoomId();
            }
            // The activity id is only passed while an activity is running
            profileApi.startUserInfoActivity(appContext, userId, roomId, inActivity ?
            info.getMetaInfo().getCurrentActivityId() : null);
        }
        // Runs even when userCardInfo is null, so every click on a holder with a current message
        // is reported.
        MessageInfo messageInfo = activityOwner.currentMessage;
        if (messageInfo != null) {
            IMMessageEventUtils.INSTANCE.reportMessageClick(messageInfo.message);
        }
    }
}
