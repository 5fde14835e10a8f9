// Stand-in for the maker's RTC SDK (com.ss.bytertc, not served by any registry): where an audio mix
// is heard: played locally, sent to the room, or both.
package com.ss.bytertc.engine.data;

public enum AudioMixingType {
    AUDIO_MIXING_TYPE_PLAYOUT,
    AUDIO_MIXING_TYPE_PUBLISH,
    AUDIO_MIXING_TYPE_PLAYOUT_AND_PUBLISH
}
