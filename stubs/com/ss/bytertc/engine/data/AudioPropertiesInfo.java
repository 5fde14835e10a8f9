// Stand-in for the maker's RTC SDK (com.ss.bytertc, not served by any registry): the audio
// properties of one stream in a volume report.
package com.ss.bytertc.engine.data;

public class AudioPropertiesInfo {

    public int linearVolume;

    public AudioPropertiesInfo(int linearVolume) {
        this.linearVolume = linearVolume;
    }
}
