// Stand-in for the maker's RTC SDK (com.ss.bytertc, not served by any registry): which local
// stream (main or screen) an event is about.
package com.ss.bytertc.engine.data;

public enum StreamIndex {
    STREAM_INDEX_MAIN,
    STREAM_INDEX_SCREEN
}
