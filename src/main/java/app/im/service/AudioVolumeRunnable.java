/*
 * Turns an array of per-user volume readings from the RTC engine event handler into a map from uid
 * to linear volume. It then hands that map to every AudioStateListener registered on PiRtcService,
 * tagged with the owning RoomEventHandler's source value. The work runs on whatever thread this
 * Runnable is posted to.
 */
package app.im.service;

import app.im.service.PiRtcService.RoomEventHandler;

import com.ss.bytertc.engine.handler.IRTCEngineEventHandler;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class AudioVolumeRunnable implements Runnable {
    public final IRTCEngineEventHandler.AudioVolumeInfo[] volumeInfos;
    public final RoomEventHandler owner;

    public AudioVolumeRunnable(IRTCEngineEventHandler.AudioVolumeInfo[] audioVolumeInfoArr, RoomEventHandler roomEventHandler) {
        this.volumeInfos = audioVolumeInfoArr;
        this.owner = roomEventHandler;
    }

    @Override
    public final void run() {
        IRTCEngineEventHandler.AudioVolumeInfo[] audioVolumeInfoArr = this.volumeInfos;
        RoomEventHandler this$0 = this.owner;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // The LinkedHashMap keeps the engine's order, and a uid that appears twice keeps its later
        // volume: [a:10, a:30] yields {a=30}. A null array still produces an empty map, and that
        // empty map is broadcast.
        Map<String, Integer> map = new LinkedHashMap<>();
        if (audioVolumeInfoArr != null) {
            for (IRTCEngineEventHandler.AudioVolumeInfo audioVolumeInfo : audioVolumeInfoArr) {
                String uid = audioVolumeInfo.uid;
                Intrinsics.checkNotNullExpressionValue(uid, "it.uid");
                map.put(uid, Integer.valueOf(audioVolumeInfo.linearVolume));
            }
        }
        PiRtcService service = PiRtcService.INSTANCE;
        Iterator<AudioStateListener> it = PiRtcService.listeners.iterator();
        while (it.hasNext()) {
            it.next().onVolumeIndication(map, this$0.source);
        }
    }
}
