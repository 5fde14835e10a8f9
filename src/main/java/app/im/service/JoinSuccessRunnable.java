/*
 * Does the same join handling as JoinRoomRunnable, except that the stream statistics sent to each
 * AudioStateListener carry the owning RoomEventHandler's source instead of a fixed 1. The parsed
 * room id is written to PiRtcService before onAudioStart reads it. Audio capture and mute are
 * applied last, both from PiRtcService.openMicOnJoin.
 */
package app.im.service;

import app.im.event.MikeEventUtils;

import app.im.service.PiRtcService.RoomEventHandler;

import java.util.Iterator;

import kotlin.text.StringsKt;

import kotlin.jvm.internal.Intrinsics;

public final class JoinSuccessRunnable implements Runnable {
    public final int code;
    public final int errorCode;
    public final RoomEventHandler owner;
    public final int reasonCode;
    public final String rtcRoomId;
    public final String userId;

    public JoinSuccessRunnable(String rtcRoomId, String userId, int code, int reasonCode, int errorCode, RoomEventHandler roomEventHandler) {
        this.rtcRoomId = rtcRoomId;
        this.userId = userId;
        this.code = code;
        this.reasonCode = reasonCode;
        this.errorCode = errorCode;
        this.owner = roomEventHandler;
    }

    @Override
    public final void run() {
        String rtcRoomId = this.rtcRoomId;
        String userId = this.userId;
        int code = this.code;
        int reasonCode = this.reasonCode;
        int errorCode = this.errorCode;
        RoomEventHandler this$0 = this.owner;
        Intrinsics.checkNotNullParameter(rtcRoomId, "$rtcRoomId");
        Intrinsics.checkNotNullParameter(userId, "$uid");
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        PiRtcService service = PiRtcService.INSTANCE;
        Long parsedRoomId = StringsKt.toLongOrNull(rtcRoomId);
        // toLongOrNull returns null for ids that are not numeric or that overflow. So "12345" is
        // stored as 12345, while "room-1" is stored as -1.
        PiRtcService.rtcRoomId = parsedRoomId == null ? -1L : parsedRoomId.longValue();
        // Reads the id stored just above, so that assignment must stay first.
        MikeEventUtils.INSTANCE.onAudioStart(PiRtcService.roomInfo, PiRtcService.rtcRoomId);
        Iterator<AudioStateListener> it = PiRtcService.listeners.iterator();
        while (it.hasNext()) {
            it.next().onStreamStats(rtcRoomId, userId, code, reasonCode, errorCode, this$0.source);
        }
        PiRtcService service2 = PiRtcService.INSTANCE;
        // Runs after the listeners are notified, so they see the join before the mic state
        // changes.
        service2.enableAudioCapture(PiRtcService.openMicOnJoin);
        service2.enableAudioMute(PiRtcService.openMicOnJoin);
    }
}
