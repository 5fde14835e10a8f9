// Stand-in for the maker's RTC SDK (com.ss.bytertc, not served by any registry): mute on or off.
package com.ss.bytertc.engine.data;

public enum MuteState {
    MUTE_STATE_OFF,
    MUTE_STATE_ON
}
