package app.player.live;

/** The live stream a player plays instead of a video-on-demand source. */
public class LiveSource {
    /** The stream's play URL. */
    public final String url;

    public LiveSource(String url) {
        this.url = url;
    }
}
