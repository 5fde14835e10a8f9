/*
 * Handles a long press on a received text message, consuming it only when a room activity is
 * running and the user's member type or the room type qualifies. If the keyboard is hidden and a
 * message is bound, it then shows one of two things. Messages whose ext map holds "pi:visible" get
 * a check-fail string. Other messages get a timed tip bubble above the view, whose listener is a
 * TextMessageSaveTask for this holder.
 */
package im.view.holder;

import android.view.View;

import com.bytedance.android.pi.R;
import com.bytedance.android.pi.room.model.RoomInfo;

import app.core.locator.PluginManager;
import app.dialog.tips.TipsDialog;
import app.hybrid.monitor.util.CommonUtils;
import app.identity.api.RoomService;
import app.game.rtc.popup.KeyboardState;
import app.im.model.Message2;
import app.party.message.MessageInfo;
import app.util.OutlineSupport;
import kotlin.jvm.internal.Intrinsics;

public final class BroadcastLongClickListener implements View.OnLongClickListener {

    public final TextReceiveMessageHolder menuOwner;
    public BroadcastLongClickListener(TextReceiveMessageHolder menuOwner){
        this.menuOwner = menuOwner;
    }

    @Override
    public final boolean onLongClick(View v) {
        TextReceiveMessageHolder menuOwner = this.menuOwner;
        Intrinsics.checkNotNullParameter(menuOwner, "this$0");

        boolean inActivity;
        // Queried on every long press, so the decision follows the room the user is in at that
        // moment.
        RoomInfo info = PluginManager.getApi(RoomService.class).getCurrentRoom();
        // Starts true and is cleared when the message is null or its ext lacks "pi:visible"; true
        // means the check-fail path is taken.
        boolean z = true;
        if (info == null) {
            inActivity = false;
        } else {
            boolean isRunning;
            // Running means a non-zero activity id with activity state 20.
            if(info.getMetaInfo().getCurrentActivityId() != 0 && info.getMetaInfo().getCurrentActivityState() == 20) {
                isRunning = true;
            } else {
                isRunning = false;
            }
            if (isRunning) {
                boolean permission;
                if (info.getMyMemberType() == 4 || info.getMetaInfo().getRoomType() == 1) {
                    permission = true;
                } else {
                    permission = false;
                }
                // Qualifies with member type 4 or 3, or with room type 1 or 2. For example, member
                // type 3 in room type 0 qualifies, but member type 5 in room type 0 does not.
                if (permission || info.getMyMemberType() == 3 || info.getMetaInfo().getRoomType() == 2 || info.getMetaInfo().getRoomType() == 1) {
                    inActivity = true;
                } else {
                    inActivity = false;
                }
            } else {
                inActivity = false;
            }
        }

        // The long press is only consumed while an activity runs and the member or room qualifies
        if (inActivity) {
            Intrinsics.checkNotNullExpressionValue(v, "it");
            MessageInfo messageInfo = menuOwner.currentMessage;
            if (messageInfo != null) {
                KeyboardState keyboardState = KeyboardState.INSTANCE;
                // While the keyboard is showing, nothing is displayed, but the press is still
                // consumed.
                if (!KeyboardState.isKeyboardShowing) {
                    Message2 message = messageInfo.message;
                    if (message == null || !message.getExt().containsKey("pi:visible")) {
                        z = false;
                    }
                    if (z) {
                        OutlineSupport.applyContextSetting("getContext()", R.string.im_broadcast_message_check_fail);
                    } else {
                        // The bubble points from the top edge with the arrow at ratio 0, stays up
                        // for 3000 ms, and closes when tapped or touched outside.
                        TipsDialog.Builder builder = new TipsDialog.Builder();
                        builder.setWord(CommonUtils.getAppResources().getString(R.string.im_broadcast_message));
                        builder.arrowRatio = 0.0f;
                        builder.setListener(new TextMessageSaveTask(menuOwner));
                        builder.wordMargin = 24.0f;
                        builder.closeIconRes = R.drawable.ic_im_broadcast;
                        builder.closeOnClick = true;
                        builder.cancelableOnOutside = true;
                        builder.setDirection(TipsDialog.ArrowDirection.TOP);
                        builder.displayDurationMs = 3000L;
                        builder.create(menuOwner.context).showOnAnchor(v);
                    }
                }
            }
            // Returning true consumes the press even when no message is bound or nothing was
            // shown.
            return true;
        }
        // Returning false leaves the long press unconsumed, so the view treats it as not handled.
        return false;
    }
}
