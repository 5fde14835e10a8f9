// Stand-in for the maker's TTM video engine (com.ss.ttm.player, not served by any registry):
// the adaptive-bitrate strategy the engine asks which bitrate to play for a segment.
package com.ss.ttm.player;

public abstract class ABRStrategy {
    /** The bitrate (bits per second) to use for the segment at segmentIndex. */
    public abstract int probeBitrate(int segmentIndex);
}
