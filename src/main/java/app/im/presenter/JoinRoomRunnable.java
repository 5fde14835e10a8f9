/*
 * Joins the current user to an RTC room. It reports the user's state to the presenter and logs
 * analytics for the request. If the room has a cached member list, it shows that list on the panel
 * and, on the first join, starts the room timeout timer. It then asks PiRtcService to join
 * natively, stamping the presenter's request and native join times around that call.
 */
package app.im.presenter;

import android.os.CountDownTimer;

import com.bytedance.android.pi.room.model.RoomInfo;
import com.ss.android.common.lib.AppLogNewUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import app.account.login.LoginService;
import app.chat.data.GameUserTracker;
import app.chat.data.RtcMemberList;
import app.core.locator.PluginManager;
import app.hybrid.monitor.util.CommonUtils;
import app.im.event.IMLog;
import app.im.event.RtcJoinLogger;
import app.im.presenter.panel.RtcMemberPanel;
import app.im.service.PiRtcService;
import app.party.message.MikeMemberInfo;

public final class JoinRoomRunnable implements Runnable {
    public final boolean forceJoin;
    public final JSONObject joinParams;
    public final long roomId;
    public final GroupQuickMikePresenter service;

    public JoinRoomRunnable(GroupQuickMikePresenter gameRtcService, long roomId, JSONObject joinParams, boolean forceJoin) {
        this.service = gameRtcService;
        this.roomId = roomId;
        this.joinParams = joinParams;
        this.forceJoin = forceJoin;
    }

    @Override
    public final void run() {
        GroupQuickMikePresenter rtcService = this.service;
        long rtcRoomId = this.roomId;
        boolean force = this.forceJoin;
        // Reports the current user for the target room through the same presenter call used for
        // other users' state changes, passing 2L and 0L as its last two arguments.
        rtcService.onUserStateChanged(rtcRoomId, String.valueOf(PluginManager.getApi(LoginService.class).getUserId()), 2L, 0L);
        RtcJoinLogger.INSTANCE.logJoinEvent(0, "joinRoom", rtcRoomId, this.joinParams);
        JSONObject joinRequest = new JSONObject();
        CommonUtils.safePut(joinRequest, "rtc_room_id", rtcRoomId);
        CommonUtils.safePut(joinRequest, "user_id", CommonUtils.getAccountLongValue());
        AppLogNewUtils.onEventV3("pi_dev_rtc_game_join_room_request", joinRequest);
        JSONObject inRoom = new JSONObject();
        // Logs the room GameUserTracker already tracks, not the target room, so this event shows
        // where the user was before the join.
        CommonUtils.safePut(inRoom, "rtc_room_id", GameUserTracker.currentRoomId);
        CommonUtils.safePut(inRoom, "user_id", CommonUtils.getAccountLongValue());
        AppLogNewUtils.onEventV3("pi_dev_rtc_is_in_rtc_room", inRoom);
        // The leave time is reset to 0 only when the target differs from RtcMemberList's current
        // room; rejoining the same room keeps it.
        if (!RtcMemberList.INSTANCE.isCurrentRoom(rtcRoomId)) {
            rtcService.updateLeaveTime(0L);
        }
        PiRtcService rtc = PiRtcService.INSTANCE;
        boolean micOn = rtc.isMicOn();
        boolean enableMic;
        // The mic is enabled only when the join is not forced and the mic is already on:
        // force=false with micOn=true gives true, while force=true gives false whatever micOn is.
        if (!force && micOn) {
            enableMic = true;
        } else {
            enableMic = false;
        }
        IMLog.i("GroupQuickMikePresenter", "joinRtcRoom " + rtcRoomId + " " + force + " " + micOn + " " + enableMic);
        HashMap<Long, List<MikeMemberInfo>> members = GameUserTracker.roomMembers;
        List<MikeMemberInfo> list;
        if (members.containsKey(rtcRoomId)) {
            list = members.get(rtcRoomId);
        } else {
            list = null;
        }
        // Without a cached member list for the room, neither the panel nor the timeout timer is
        // set up by this run.
        if (list != null) {
            RtcMemberPanel.submitMembers(rtcService.memberPanel, list, false, 2);
            // The joined flag makes timer creation and panel activation happen once; later runs
            // while joined only resubmit the members.
            if (!rtcService.joined) {
                rtcService.countDownTimer = new RoomTimeoutTimer(rtcService);
                rtcService.joined = true;
                rtcService.updatePanel(true, true);
                rtcService.statusView.setActive(true);
                CountDownTimer timer = rtcService.countDownTimer;
                if (timer != null) {
                    timer.start();
                }
            }
        }
        IMLog.i("GroupQuickMikePresenter", "init panel data: "
                + android.text.TextUtils.join(", ", GameUserTracker.panelMembers));
        // joinRequestTime is taken before the native join and nativeJoinTime after joinRoom
        // returns, so their difference covers the native call.
        rtcService.joinRequestTime = System.currentTimeMillis();
        JSONObject nativeJoin = new JSONObject();
        CommonUtils.safePut(nativeJoin, "rtc_room_id", rtcRoomId);
        CommonUtils.safePut(nativeJoin, "user_id", CommonUtils.getAccountLongValue());
        AppLogNewUtils.onEventV3("pi_dev_rtc_native_join_room_request", nativeJoin);
        RoomInfo info = rtcService.getRoomInfo();
        rtc.joinRoom(info, rtcRoomId, enableMic, -2L);
        rtcService.nativeJoinTime = System.currentTimeMillis();
    }
}
