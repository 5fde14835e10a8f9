/*
 * Handles a tap on a session-list row. It maps the holder's adapter position past the adapter's
 * header rows to an item and lets the holder handle the click. It then logs an analytics event
 * whose name and fields depend on whether the item is a message-box entry or a user session. Any
 * throwable, checked or not, leaves undeclared through rethrow.
 */
package app.home.message;

import android.view.View;

import com.bytedance.android.pi.im.model.PiIMMessage;
import com.bytedance.android.pi.main.home.model.BaseInfo;
import com.bytedance.android.pi.main.home.model.MessageBoxInfo;
import com.bytedance.android.pi.main.home.model.UserSessionInfo;
import com.ss.android.common.lib.AppLogNewUtils;

import app.home.RoomApplyLogger;
import app.home.recommend.viewholder.SessionHolder;
import account.api.job.TextChecksKt;
import app.hybrid.monitor.util.CommonUtils;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

/**
 * Click handler for a session row; the holder's adapter position is read at click time, so its
 * current position is used.
 */
public final class MessageItemClickListener implements View.OnClickListener {
    public final SessionHolder holder;
    public final SessionListAdapter owner;

    @Override
    public final void onClick(View view) {
        try {
            SessionListAdapter sessionListAdapter = owner;
            Intrinsics.checkNotNullParameter(holder, "$holder");
            Intrinsics.checkNotNullParameter(sessionListAdapter, "this$0");
            // A header row, or the -1 that getAdapterPosition returns for an unbound holder, gives
            // a negative index when the header count is non-negative, and the tap is ignored. For
            // example, with 2 headers, adapter position 5 maps to item 3.
            if (holder.getAdapterPosition() - sessionListAdapter.headerCount() >= 0) {
                SessionHolder sessionHolder = holder;
                // The holder receives the raw adapter position, while the item is found by the
                // header-adjusted index.
                sessionHolder.onItemClick(sessionHolder.itemView, sessionHolder.getAdapterPosition(), sessionListAdapter.getItems().get(holder.getAdapterPosition() - sessionListAdapter.headerCount()));
                RoomApplyLogger roomApplyLogger = RoomApplyLogger.INSTANCE;
                BaseInfo baseInfo = sessionListAdapter.getItems().get(holder.getAdapterPosition() - sessionListAdapter.headerCount());
                Intrinsics.checkNotNullParameter(baseInfo, "info");
                if (baseInfo instanceof MessageBoxInfo) {
                    MessageBoxInfo messageBoxInfo = (MessageBoxInfo) baseInfo;
                    // A message-box entry is logged only when its log string is non-empty. That
                    // string becomes the event's base JSON, and the unread count is added to it.
                    if (TextChecksKt.isNotEmpty(messageBoxInfo.getLog())) {
                        // Malformed log text throws the checked JSONException, which the catch
                        // below passes on unchanged.
                        JSONObject jSONObject = new JSONObject(messageBoxInfo.getLog());
                        CommonUtils.putJsonValueSilently(jSONObject, "pi_unread_message_num", messageBoxInfo.getUnReadCount());
                        AppLogNewUtils.onEventV3("pi_system_cell_click", jSONObject);
                    }
                } else if (baseInfo instanceof UserSessionInfo) {
                    // A user session builds its event from scratch. It adds room, conversation,
                    // activity, unread and subtitle fields, plus the message type only when IM
                    // content is present.
                    JSONObject eventParams = new JSONObject();
                    UserSessionInfo userSessionInfo = (UserSessionInfo) baseInfo;
                    CommonUtils.putJsonValueSilently(eventParams, "pi_room_id", userSessionInfo.getRoomID());
                    CommonUtils.putJsonValueSilently(eventParams, "pi_conversion_short_id", userSessionInfo.getConversationShortId());
                    CommonUtils.putJsonValueSilently(eventParams, "pi_is_activity_on", userSessionInfo.isParting());
                    CommonUtils.putJsonValueSilently(eventParams, "pi_activity_id", userSessionInfo.getPartyID());
                    CommonUtils.putJsonValueSilently(eventParams, "pi_unread_message_num", userSessionInfo.getUnReadCount());
                    CommonUtils.putJsonValueSilently(eventParams, "pi_cell_subtitle", userSessionInfo.getDesc());
                    PiIMMessage imContent = userSessionInfo.getImContent();
                    if (imContent != null) {
                        CommonUtils.putJsonValueSilently(eventParams, "pi_cell_up_type", imContent.getMessageType());
                    }
                    AppLogNewUtils.onEventV3("pi_im_cell_click", eventParams);
                }
            }
        } catch (Throwable throwable) {
            // rethrow always throws, so this outer throw is never reached and only marks the end
            // of the path for the compiler.
            throw rethrow(throwable);
        }
    }

    public MessageItemClickListener(SessionHolder holder, SessionListAdapter sessionListAdapter) {
        this.holder = holder;
        this.owner = sessionListAdapter;
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable is thrown as is.
        throw (T) thrown;
    }
}
