// Stand-in for the maker's RTC SDK (com.ss.bytertc, not served by any registry): a stream added to
// or removed from a room, as the room events report it.
package com.ss.bytertc.engine;

public class RTCStream {
}
