/*
 * Applies the result of joining an RTC room. It records the numeric room id on PiRtcService and
 * reports audio start. It then forwards the join statistics to every registered AudioStateListener
 * with a fixed source of 1. Finally it applies the stored open-mic-on-join setting to both capture
 * and mute.
 */
package app.im.service;

import app.im.event.MikeEventUtils;

import java.util.Iterator;

import kotlin.text.StringsKt;

import kotlin.jvm.internal.Intrinsics;

public final class JoinRoomRunnable implements Runnable {
    public final int code;
    public final int errorCode;
    public final int reasonCode;
    public final String rtcRoomId;
    public final String userId;

    public JoinRoomRunnable(String rtcRoomId, String userId, int code, int reasonCode, int errorCode) {
        this.rtcRoomId = rtcRoomId;
        this.userId = userId;
        this.code = code;
        this.reasonCode = reasonCode;
        this.errorCode = errorCode;
    }

    @Override
    public final void run() {
        String rtcRoomId = this.rtcRoomId;
        String userId = this.userId;
        int code = this.code;
        int reasonCode = this.reasonCode;
        int errorCode = this.errorCode;
        Intrinsics.checkNotNullParameter(rtcRoomId, "$rtcRoomId");
        Intrinsics.checkNotNullParameter(userId, "$uid");
        PiRtcService service = PiRtcService.INSTANCE;
        // A room id that is not a valid long, such as "abc" or a value one past Long.MAX_VALUE, is
        // stored as -1.
        Long parsedRoomId = StringsKt.toLongOrNull(rtcRoomId);
        PiRtcService.rtcRoomId = parsedRoomId == null ? -1L : parsedRoomId.longValue();
        MikeEventUtils.INSTANCE.onAudioStart(PiRtcService.roomInfo, PiRtcService.rtcRoomId);
        Iterator<AudioStateListener> it = PiRtcService.listeners.iterator();
        while (it.hasNext()) {
            it.next().onStreamStats(rtcRoomId, userId, code, reasonCode, errorCode, 1);
        }
        PiRtcService service2 = PiRtcService.INSTANCE;
        // One flag drives both calls, so capture and mute are set from the same value.
        service2.enableAudioCapture(PiRtcService.openMicOnJoin);
        service2.enableAudioMute(PiRtcService.openMicOnJoin);
    }
}
