/*
 * Does the client-side bookkeeping when the user enters a room. It reports an enter event, starts
 * duration timers and hooks the duration tracker into websocket connection changes. For member
 * types 0 and 1 it preloads IM messages, and for rooms of type 1 it creates an RTC room. Last, it
 * notifies every RoomListener held by ConversationCache. LeaveRoomRunnable ends these timers and
 * removes the listener and the conversation.
 */
package app.im.service;

import android.content.Context;

import app.im.event.IMLog;

import app.room.ws.log.DurationEvents;

import app.hybrid.monitor.util.CommonUtils;

import app.ws.state.ConnectEvent;

import app.ws.state.ConnectionState;

import com.bytedance.android.pi.room.model.RoomInfo;

import com.ss.android.common.lib.AppLogNewUtils;

import j.g.a.g.ws.WsConnectListener;

import j.g.a.g.ws.WsMsgHelper;

import java.util.ArrayList;

import java.util.Iterator;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class EnterRoomRunnable implements Runnable {
    public final RoomInfo roomInfo;

    public EnterRoomRunnable(RoomInfo roomInfo) {
        this.roomInfo = roomInfo;
    }

    @Override
    public final void run() {
        try {
            RoomInfo roomInfo = this.roomInfo;
            Intrinsics.checkNotNullParameter(roomInfo, "$roomInfo");
            DurationEvents durationEvents = DurationEvents.INSTANCE;
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("enter_room", 1);
            AppLogNewUtils.onEventV3("pi_dev_room_ws", jSONObject);
            IMLog.logDebug("IMEventUtils", "enterRoomCount");
            // room_duration starts unconditionally. Exactly one of the two websocket timers starts
            // next, chosen by whether the current connection is CONNECTED; a null connection
            // counts as not connected.
            DurationEvents.trackStart("room_duration");
            WsMsgHelper wsMsgHelper = WsMsgHelper.INSTANCE;
            ConnectEvent connectEvent = WsMsgHelper.currentConnection;
            boolean z = true;
            if ((connectEvent == null ? null : connectEvent.state) == ConnectionState.CONNECTED) {
                DurationEvents.trackStart("ws_connect_duration");
            } else {
                DurationEvents.trackStart("ws_disconnect_duration");
            }
            WsConnectListener wsConnectListener = DurationEvents.connectionListener;
            Intrinsics.checkNotNullParameter(wsConnectListener, "wsConnectListener");
            // Registering the tracker's listener lets later connection changes be timed.
            // LeaveRoomRunnable removes it again on leave.
            WsMsgHelper.connectListeners.add(wsConnectListener);
            // z stays true only for member types 0 and 1. For those, the room's message feed is
            // fetched from ConversationRegistry, and the latest messages are loaded only if the
            // feed holds none yet.
            if (!(roomInfo.getMyMemberType() == 0 || roomInfo.getMyMemberType() == 1)) {
                z = false;
            }
            if (z) {
                ConversationRegistry conversationRegistry = ConversationRegistry.INSTANCE;
                ConversationMessageFeed obtain = ConversationRegistry.obtain(roomInfo.getImRoomId());
                Intrinsics.checkNotNullParameter(obtain, "convPreviewManager");
                Objects.requireNonNull(obtain.getSession());
                if (((ArrayList) obtain.getMessages()).isEmpty()) {
                    obtain.loadLatest(new PreviewMessageCallback());
                }
            }
            PiRtcService service = PiRtcService.INSTANCE;
            Context context = CommonUtils.getAppContext();
            Intrinsics.checkNotNullExpressionValue(context, "getContext()");
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(roomInfo, "roomInfo");
            // An RTC room is created at entry only when the room's meta info reports type 1.
            if (roomInfo.getMetaInfo().getRoomType() == 1) {
                service.createDaisRoom(roomInfo, roomInfo.getImRoomId(), false, -1L);
            }
            // Listeners are told last, after the timers, the message feed and the RTC room are set
            // up.
            Iterator<RoomListener> it = ConversationCache.INSTANCE.getHandlers().iterator();
            while (it.hasNext()) {
                it.next().onRoomJoined(roomInfo);
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows a checked exception from run() unchanged, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
