package app.im.service;

import app.im.event.MikeEventUtils;

import java.util.Iterator;

import kotlin.text.StringsKt;

import kotlin.jvm.internal.Intrinsics;

/**
 * Same join handling as JoinSuccessRunnable, but stream stats always carry source 1.
 */
public final class JoinRoomRunnable implements Runnable {
    public final int code;
    public final int errorCode;
    public final int reasonCode;
    public final String rtcRoomId;
    public final String userId;

    public JoinRoomRunnable(String str, String str2, int i, int i2, int i3) {
        this.rtcRoomId = str;
        this.userId = str2;
        this.code = i;
        this.reasonCode = i2;
        this.errorCode = i3;
    }

    @Override
    public final void run() {
        String str = this.rtcRoomId;
        String str2 = this.userId;
        int i = this.code;
        int i2 = this.reasonCode;
        int i3 = this.errorCode;
        Intrinsics.checkNotNullParameter(str, "$rtcRoomId");
        Intrinsics.checkNotNullParameter(str2, "$uid");
        PiRtcService service = PiRtcService.INSTANCE;
        // An id that does not parse as a long, such as "abc" or one past Long.MAX_VALUE, becomes
        // -1.
        Long parsedRoomId = StringsKt.toLongOrNull(str);
        PiRtcService.rtcRoomId = parsedRoomId == null ? -1L : parsedRoomId.longValue();
        // Must follow the assignment above, because it reads PiRtcService.rtcRoomId.
        MikeEventUtils.INSTANCE.onAudioStart(PiRtcService.roomInfo, PiRtcService.rtcRoomId);
        Iterator<AudioStateListener> it = PiRtcService.listeners.iterator();
        while (it.hasNext()) {
            it.next().onStreamStats(str, str2, i, i2, i3, 1);
        }
        PiRtcService service2 = PiRtcService.INSTANCE;
        service2.enableAudioCapture(PiRtcService.openMicOnJoin);
        service2.enableAudioMute(PiRtcService.openMicOnJoin);
    }
}
