// Stand-in for the maker's RTC SDK (com.ss.bytertc, not served by any registry): one block of
// 16-bit PCM handed to the engine, with the fields the app fills.
package com.ss.bytertc.engine.utils;

import com.ss.bytertc.engine.data.AudioChannel;
import com.ss.bytertc.engine.data.AudioSampleRate;

public class AudioFrame {
    /** PCM bytes; only the first samples x channels x 2 bytes are valid. */
    public byte[] buffer;
    /** Samples per channel in this block. */
    public int samples;
    public AudioSampleRate sampleRate = AudioSampleRate.AUDIO_SAMPLE_RATE_AUTO;
    public AudioChannel channel = AudioChannel.AUDIO_CHANNEL_MONO;

    @Override
    public String toString() {
        return "AudioFrame{samples=" + samples + ", sampleRate=" + sampleRate + ", channel=" + channel + "}";
    }
}
