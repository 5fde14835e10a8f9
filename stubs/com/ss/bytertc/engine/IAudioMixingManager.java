// Stand-in for the maker's RTC SDK (com.ss.bytertc, not served by any registry): the engine's
// audio-mixing manager, here only the member its callers use.
package com.ss.bytertc.engine;

import com.ss.bytertc.engine.data.AudioMixingType;
import com.ss.bytertc.engine.utils.AudioFrame;

public interface IAudioMixingManager {

    /** Sets the volume (0-400, 100 unchanged) of one mix, for where the mix is heard. */
    void setAudioMixingVolume(int mixId, int volume, AudioMixingType type);

    /** Stops the mix fed frame by frame under mixId. */
    void disableAudioMixingFrame(int mixId);

    /** Feeds one block of PCM into the mix under mixId. */
    void pushAudioMixingFrame(int mixId, AudioFrame frame);
}
