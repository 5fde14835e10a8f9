/*
 * Turns one batch of remote audio property reports into a map from user id to linear volume and
 * passes that map to every listener in PiRtcService.listeners. The map keeps report order, and a
 * null array still produces an empty map that is delivered.
 */
package app.im.service;

import com.ss.bytertc.engine.data.RemoteAudioPropertiesInfo;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class VolumeReportTask implements Runnable {

    public final RemoteAudioPropertiesInfo[] volumeInfos;

    public VolumeReportTask(RemoteAudioPropertiesInfo[] volumeInfos) {
        this.volumeInfos = volumeInfos;
    }

    @Override
    public final void run() {
        RemoteAudioPropertiesInfo[] volumes = this.volumeInfos;
        // user id -> linear volume of that remote stream
        Map<String, Integer> result = new LinkedHashMap<>();
        if (volumes != null) {
            int j = volumes.length;
            int i = 0;
            while (i < j) {
                RemoteAudioPropertiesInfo it = volumes[i];
                i++;
                String userId = it.streamKey.getUserId();
                Intrinsics.checkNotNullExpressionValue(userId, "it.streamKey.userId");
                // A later report for the same user id overwrites the earlier one: two streams of
                // user A with volumes 30 and then 80 leave A mapped to 80.
                result.put(userId, Integer.valueOf(it.audioPropertiesInfo.linearVolume));
            }
        }
        for (AudioStateListener audioStateListener : PiRtcService.listeners) {
            // The second argument is the constant 1 for every call made here.
            audioStateListener.onVolumeIndication(result, 1);
        }
    }
}
