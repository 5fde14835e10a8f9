/*
 * Applies a user's room change to GameUserTracker and the member panel. A room id of -1 removes
 * the user from the target room, and any other value goes to the presenter's onUserStateChanged.
 * Both paths then store the room id in userStates and resubmit the panel members.
 */
package app.im.presenter;

import org.json.JSONObject;

import app.chat.data.GameUserTracker;
import app.im.event.RtcJoinLogger;
import app.im.presenter.panel.RtcMemberPanel;

public final class UserLeaveRunnable implements Runnable {
    public final long roomId;
    public final GroupQuickMikePresenter service;
    public final long sequence;
    public final long targetId;
    public final String userId;

    public UserLeaveRunnable(long roomId, long targetId, String userId, GroupQuickMikePresenter gameRtcService, long sequence) {
        this.roomId = roomId;
        this.targetId = targetId;
        this.userId = userId;
        this.service = gameRtcService;
        this.sequence = sequence;
    }

    @Override
    public final void run() {
        try {
            // -1 means the user has left the game
            if (this.roomId == -1L) {
                JSONObject params = new JSONObject();
                params.put("userId", this.userId);
                RtcJoinLogger.INSTANCE.logJoinEvent(22, "onGameUserLeave", this.targetId, params);
                // The user is also removed from the member list, but only when the target room is
                // the one currently tracked.
                GameUserTracker.INSTANCE.removeFromRoom(this.targetId, Long.parseLong(this.userId));
                if (this.targetId == GameUserTracker.currentRoomId) {
                    GameUserTracker.INSTANCE.removeMember(Long.parseLong(this.userId));
                }
            } else {
                this.service.onUserStateChanged(this.targetId, this.userId, this.roomId, this.sequence);
            }
            long uid = Long.parseLong(this.userId);
            // On the leave path the stored value is -1, so userStates keeps an entry for the user
            // rather than losing it.
            GameUserTracker.userStates.put(uid, this.roomId);
            RtcMemberPanel.submitMembers(this.service.memberPanel, GameUserTracker.panelMembers, false, 2);
        } catch (Throwable throwable) {
            // Any Throwable, including the checked JSONException that put may throw, is rethrown
            // unchanged without wrapping, since run cannot declare checked exceptions.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * The cast to T is erased at runtime, so the original throwable is thrown as is. The
     * RuntimeException return type only lets callers write throw; the method never returns
     * normally.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
