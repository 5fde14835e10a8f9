// Stand-in for the maker's TTM video engine (com.ss.ttm.player, not served by any registry):
// the adaptive-bitrate strategy the engine asks which bitrate to play for a segment.
package com.ss.ttm.player;

public abstract class ABRStrategy {
    /** Handle of a native strategy, 0 for one written in Java. */
    protected long nativeHandle;
    /** False for strategies that only wrap a native handle. */
    protected boolean isJavaStrategy = true;

    /** The bitrate (bits per second) to use for the segment at segmentIndex. */
    public abstract int probeBitrate(int segmentIndex);
}
