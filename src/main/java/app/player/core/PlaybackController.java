package app.player.core;

import android.content.Context;

/**
 * One player's playback controller: it keeps the player's quality selection (automatic or a
 * named quality) next to the engine-wide configuration and the listener the player gave it.
 */
public class PlaybackController {

    /** The player side the controller reports to. */
    public interface Listener {
    }

    public final Context context;
    public final Listener listener;
    public final EngineConfig config;
    /** Whether the controller was created by the player engine itself rather than by a caller. */
    public boolean fromEngine;
    public final QualitySelector qualitySelector = new QualitySelector();

    public PlaybackController(Context context, Listener listener, EngineConfig config) {
        this.context = context;
        this.listener = listener;
        this.config = config;
    }

    /** The quality the player plays at: a named quality and its description, or automatic. */
    public static class QualitySelector {
        /** While set, the player picks the quality itself (ABR) and quality is only the start. */
        public volatile boolean autoMode;
        public volatile String quality;
        public volatile String qualityDesc;

        /** Selects the named quality; a null description is kept as "". */
        public synchronized void setQuality(String quality, String qualityDesc) {
            this.quality = quality;
            this.qualityDesc = qualityDesc == null ? "" : qualityDesc;
        }
    }
}
