// Stand-in for the maker's RTC SDK (com.ss.bytertc, not served by any registry): one entry of the
// engine's local volume report, the local stream and its audio properties.
package com.ss.bytertc.engine.data;

public class LocalAudioPropertiesInfo {

    public StreamIndex streamIndex;
    public AudioPropertiesInfo audioPropertiesInfo;

    public LocalAudioPropertiesInfo(StreamIndex streamIndex, AudioPropertiesInfo audioPropertiesInfo) {
        this.streamIndex = streamIndex;
        this.audioPropertiesInfo = audioPropertiesInfo;
    }
}
