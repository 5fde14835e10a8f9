package app.view.accessibility;

/**
 * Reports when playback starts, pauses or completes and when the muted state changes.
 */
public interface PlaybackListener {
    void onPlay();
    void onMuteChanged(boolean quiet);

    /** Playback started (true) or paused (false). */
    void onPlayStateChanged(boolean playing);

    /** Playback reached the end. */
    void onPlayComplete();
}
