package app.view.accessibility;

/**
 * Reports when playback starts and when the muted state changes.
 */
public interface PlaybackListener {
    void onPlay();
    void onMuteChanged(boolean quiet);
}
