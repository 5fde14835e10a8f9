// Stand-in for the maker's RTC SDK (com.ss.bytertc, not served by any registry): the channel
// layout of an audio frame, only the values the app uses.
package com.ss.bytertc.engine.data;

public enum AudioChannel {
    AUDIO_CHANNEL_MONO(1),
    AUDIO_CHANNEL_STEREO(2);

    private final int value;

    AudioChannel(int value) {
        this.value = value;
    }

    /** Number of channels. */
    public int value() {
        return value;
    }
}
