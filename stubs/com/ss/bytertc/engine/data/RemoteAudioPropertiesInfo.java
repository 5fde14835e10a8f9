// Stand-in for the maker's RTC SDK (com.ss.bytertc, not served by any registry): one entry of the
// engine's remote volume report, the remote stream and its audio properties.
package com.ss.bytertc.engine.data;

public class RemoteAudioPropertiesInfo {

    public RemoteStreamKey streamKey;
    public AudioPropertiesInfo audioPropertiesInfo;

    public RemoteAudioPropertiesInfo(RemoteStreamKey streamKey, AudioPropertiesInfo audioPropertiesInfo) {
        this.streamKey = streamKey;
        this.audioPropertiesInfo = audioPropertiesInfo;
    }
}
