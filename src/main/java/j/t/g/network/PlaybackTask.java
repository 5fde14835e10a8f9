package j.t.g.network;

import app.video.player.fetch.NetLoader;

/**
 * The host lookup that runs before a play URL is opened: which sources it may ask (sourceTypes:
 * 0 the local resolver, 1 HTTP DNS of the first provider, 2 HTTP DNS of the second provider),
 * which one answered (sourceIndex), and whether the answer came from the cache or the server.
 */
public class PlaybackTask {
    /** The sources to ask, in order. */
    public int[] sourceTypes = new int[]{0};
    /** Index into sourceTypes of the source that answered (or is being asked). */
    public int sourceIndex;
    /** The answer was taken from the DNS cache. */
    public boolean fromCache;
    /** The answer came from the server of the video model. */
    public boolean fromServer;
    /** The two flags the answer is listed with in the player's source table. */
    public boolean widthFlag;
    public boolean heightFlag;
    /** The running load, cancelled with the task. */
    public NetLoader loader;
    public volatile boolean cancelled;

    public PlaybackTask() {
    }

    public PlaybackTask(int[] sourceTypes, NetLoader loader) {
        if (sourceTypes != null && sourceTypes.length > 0) {
            this.sourceTypes = sourceTypes;
        }
        this.loader = loader;
    }

    /** Cancels the task and its load; a second call does nothing. */
    public void cancel() {
        if (cancelled) {
            return;
        }
        cancelled = true;
        NetLoader l = loader;
        if (l != null) {
            l.cancel();
        }
    }
}
