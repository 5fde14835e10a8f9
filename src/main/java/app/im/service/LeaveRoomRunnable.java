/*
 * Tears down per-room state when the user leaves. It ends the three duration timers and
 * unregisters the duration tracker from websocket connection events. It then drops the room's
 * conversation, resets PiRtcService, clears RoomStateCache and stops audio capture. Any RTC room
 * held in PiRtcService.daisRtcRoom is left and destroyed. Last, every RoomListener is notified.
 * These steps reverse the setup done by EnterRoomRunnable.
 */
package app.im.service;


import app.hybrid.monitor.util.CommonUtils;

import app.client.core.feature.chatroom.cache.RoomStateCache;

import app.im.event.IMLog;

import app.room.ws.log.DurationEvents;

import j.g.a.g.ws.WsConnectListener;

import j.g.a.g.ws.WsMsgHelper;

import rtc.RtcManager;

import rtc.RtcRoom;

import com.bytedance.android.pi.room.model.RoomInfo;

import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

public final class LeaveRoomRunnable implements Runnable {
    public final RoomInfo roomInfo;

    public LeaveRoomRunnable(RoomInfo roomInfo) {
        this.roomInfo = roomInfo;
    }

    @Override
    public final void run() {
        RoomInfo roomInfo = this.roomInfo;
        Intrinsics.checkNotNullParameter(roomInfo, "$roomInfo");
        DurationEvents durationEvents = DurationEvents.INSTANCE;
        // All three timers are ended, even though entry starts only one of the two websocket
        // timers.
        DurationEvents.trackEnd("room_duration");
        DurationEvents.trackEnd("ws_disconnect_duration");
        DurationEvents.trackEnd("ws_connect_duration");
        WsMsgHelper wsMsgHelper = WsMsgHelper.INSTANCE;
        WsConnectListener wsConnectListener = DurationEvents.connectionListener;
        Intrinsics.checkNotNullParameter(wsConnectListener, "wsConnectListener");
        WsMsgHelper.connectListeners.remove(wsConnectListener);
        ConversationRegistry conversationRegistry = ConversationRegistry.INSTANCE;
        ConversationRegistry.remove(roomInfo.getImRoomId());
        PiRtcService.INSTANCE.resetRoom(roomInfo);
        Intrinsics.checkNotNullParameter(roomInfo, "roomInfo");
        // The created flag is reset before the room object is checked, so the summary log below
        // reports false.
        PiRtcService.daisRoomCreated = false;
        RoomStateCache roomStateCache = RoomStateCache.INSTANCE;
        RoomStateCache.items.clear();
        RoomStateCache.roomId = -1L;
        RtcManager rtcManager = PiRtcService.rtcManager;
        if (rtcManager != null) {
            rtcManager.enableAudioCapture(false);
        }
        RtcRoom daisRtcRoom = PiRtcService.daisRtcRoom;
        // With no RTC room held, the leave and destroy steps are skipped and only the summary log
        // is written.
        if (daisRtcRoom != null) {
            CommonUtils.logMetaInfo(4, "PiMetaRTCRoom", "leave");
            daisRtcRoom.room.leaveRoom();
            RtcManager manager = PiRtcService.rtcManager;
            if (manager != null) {
                // daisRtcRoom is not set to null here, so the log lines below still print the
                // destroyed room object.
                manager.destroyRoom(daisRtcRoom);
            }
            IMLog.logInfo("PiRtcService",
                    app.util.CommonUtils.newBuilderWithText("leaveDaisRoome leave and destory daisRtcRoom:").append(PiRtcService.daisRtcRoom)
                    .append(" roomID:").append(roomInfo.getMetaInfo().getRoomId()).toString());
        }
        IMLog.logInfo("PiRtcService",
                app.util.CommonUtils.newBuilderWithText("leaveDaisRoome create:").append(PiRtcService.daisRoomCreated).append(" daisRtcRoom:").append(PiRtcService.daisRtcRoom)
                .append(" roomID:").append(roomInfo.getMetaInfo().getRoomId()).toString());
        // Listeners run last, after all audio and cache state has been cleared.
        Iterator<RoomListener> it = ConversationCache.INSTANCE.getHandlers().iterator();
        while (it.hasNext()) {
            it.next().onRoomLeft(roomInfo);
        }
    }
}
