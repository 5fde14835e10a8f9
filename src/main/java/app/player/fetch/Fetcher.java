package app.player.fetch;

/**
 * What a player registers for a video id when it has a backup URL: the P2P URL (may be empty),
 * the backup URL and the playback mode it was playing with.
 */
public final class Fetcher {
    public final String p2pUrl;
    public final String backupUrl;
    public final int playbackMode;

    public Fetcher(String p2pUrl, String backupUrl, int playbackMode) {
        this.p2pUrl = p2pUrl;
        this.backupUrl = backupUrl;
        this.playbackMode = playbackMode;
    }

    /** The URL to fetch from: the P2P URL when there is one, else the backup URL. */
    public String getUrl() {
        return p2pUrl != null && !p2pUrl.isEmpty() ? p2pUrl : backupUrl;
    }
}
