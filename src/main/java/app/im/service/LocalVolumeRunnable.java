/*
 * Broadcasts the local user's volume readings to every AudioStateListener on PiRtcService with a
 * source of 1. The map is keyed by the string form of Defaults.INVALID_ID, not by a real uid.
 */
package app.im.service;

import com.ss.bytertc.engine.data.LocalAudioPropertiesInfo;

import app.party.message.Defaults;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class LocalVolumeRunnable implements Runnable {
    public final LocalAudioPropertiesInfo[] volumeInfos;

    public LocalVolumeRunnable(LocalAudioPropertiesInfo[] localAudioPropertiesInfoArr) {
        this.volumeInfos = localAudioPropertiesInfoArr;
    }

    @Override
    public final void run() {
        LocalAudioPropertiesInfo[] localAudioPropertiesInfoArr = this.volumeInfos;
        Map<String, Integer> map = new LinkedHashMap<>();
        if (localAudioPropertiesInfoArr != null) {
            for (LocalAudioPropertiesInfo localAudioPropertiesInfo : localAudioPropertiesInfoArr) {
                // Every entry uses the same key, so only the last element's linear volume
                // survives. For example, readings of 20 then 45 give a one-entry map holding 45.
                map.put(String.valueOf(Defaults.INVALID_ID), Integer.valueOf(localAudioPropertiesInfo.audioPropertiesInfo.linearVolume));
            }
        }
        PiRtcService service = PiRtcService.INSTANCE;
        Iterator<AudioStateListener> it = PiRtcService.listeners.iterator();
        while (it.hasNext()) {
            it.next().onVolumeIndication(map, 1);
        }
    }
}
