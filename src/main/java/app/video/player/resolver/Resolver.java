package app.video.player.resolver;

import app.player.util.PlayerError;

/** Resolves what the player is to open (a play URL) and reports the outcome. */
public interface Resolver {

    /** Told what a resolution produced. */
    interface Listener {
        /**
         * On success info is the resolved play URL and error is null; on failure info may be
         * null and error says why.
         */
        void onInfo(String info, PlayerError error);
    }
}
