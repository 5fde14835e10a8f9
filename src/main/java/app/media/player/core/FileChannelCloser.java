package app.media.player.core;

import android.media.AudioTimestamp;
import android.media.AudioTrack;

/**
 * Polls an AudioTrack's timestamps for the smooth audio clock (ClickContainer). state: 0 waiting
 * for the first timestamp, 1 timestamp seen, waiting for it to advance, 2 timestamps advancing
 * (usable), 3 the track gives no timestamps, 4 the timestamps disagree with the clock. The owner
 * reads options and moves between the states; this class keeps the state and its poll interval.
 */
public final class FileChannelCloser {
    /** Poll every 10 ms while waiting for timestamps to appear and advance. */
    public static final long FAST_POLL_US = 10_000L;
    /** Poll every 10 s once timestamps are usable, or known to be missing. */
    public static final long SLOW_POLL_US = 10_000_000L;
    /** Poll every 500 ms while timestamps are inconsistent. */
    public static final long ERROR_POLL_US = 500_000L;

    /** The track and the last timestamp read from it, with its frame position unwrapped past 32 bits. */
    public static final class BuilderOptions {
        public final AudioTrack track;
        public final AudioTimestamp timestamp = new AudioTimestamp();
        /** The raw (32-bit) frame position of the previous timestamp. */
        public long lastFramePos;
        /** How often the raw frame position wrapped. */
        public long wrapCount;
        public long unwrappedPos;

        public BuilderOptions(AudioTrack track) {
            this.track = track;
        }
    }

    /** Null when the track is null, so no timestamps are polled. */
    public final BuilderOptions options;
    public int state;
    public long stateStartUs;
    public long lastCheckUs;
    public long checkIntervalUs;
    /** Unwrapped frame position when state 1 was entered; -1 before. */
    public long lastUnwrappedPos = -1L;

    public FileChannelCloser(AudioTrack track) {
        this.options = track != null ? new BuilderOptions(track) : null;
        resetState();
    }

    /** Starts over from state 0; does nothing without a track. */
    public void resetState() {
        if (options != null) {
            setState(0);
        }
    }

    public void setState(int newState) {
        state = newState;
        switch (newState) {
            case 0:
                lastCheckUs = 0L;
                lastUnwrappedPos = -1L;
                stateStartUs = System.nanoTime() / 1000L;
                checkIntervalUs = FAST_POLL_US;
                break;
            case 1:
                checkIntervalUs = FAST_POLL_US;
                break;
            case 2:
            case 3:
                checkIntervalUs = SLOW_POLL_US;
                break;
            case 4:
                checkIntervalUs = ERROR_POLL_US;
                break;
            default:
                throw new IllegalStateException("state " + newState);
        }
    }
}
