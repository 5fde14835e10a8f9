/*
 * Updates a member's mic-open flag and open time in GameUserTracker's cached room members from a
 * speaking-status event. If the user cannot be found in that room, it logs an analytics error
 * event instead.
 */
package app.im.presenter;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import com.ss.android.common.lib.AppLogNewUtils;
import app.chat.data.GameUserTracker;
import app.hybrid.monitor.util.CommonUtils;
import app.party.message.MikeMemberInfo;

public final class SpeakingStatusRunnable implements Runnable {
    public final boolean speaking;
    public final GroupQuickMikePresenter service;
    public final long timestamp;
    public final String userId;
    public final long roomId;

    public SpeakingStatusRunnable(GroupQuickMikePresenter gameRtcService, long roomId, String userId, boolean speaking, long timestamp) {
        this.service = gameRtcService;
        this.roomId = roomId;
        this.userId = userId;
        this.speaking = speaking;
        this.timestamp = timestamp;
    }

    @Override
    public final void run() {
        // userId must be a decimal number; anything else throws NumberFormatException before the
        // lookup.
        long uid = Long.parseLong(this.userId);
        HashMap<Long, List<MikeMemberInfo>> members = GameUserTracker.roomMembers;
        if (members.containsKey(this.roomId)) {
            List<MikeMemberInfo> list = members.get(this.roomId);
            if (list != null) {
                for (MikeMemberInfo info : list) {
                    // Only the first entry with a matching user id is updated, and the method then
                    // returns, so the error event is skipped.
                    if (info.getUserId() == uid) {
                        // The timestamp is stored whether speaking is true or false.
                        info.setOpenMikeTime(this.timestamp);
                        info.setMikeOpen(this.speaking);
                        return;
                    }
                }
            }
        }
        // The user is not a known member of this room
        JSONObject error = new JSONObject();
        // This is also reached when the room has no entry or its list is null, not only when the
        // user is missing.
        CommonUtils.safePut(error, "type", "speaking_status_error");
        CommonUtils.safePut(error, "rtc_room_id", this.roomId);
        CommonUtils.safePut(error, "user_id", uid);
        AppLogNewUtils.onEventV3("pi_dev_rtc_status_invalid", error);
    }
}
