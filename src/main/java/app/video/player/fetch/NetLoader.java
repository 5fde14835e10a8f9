package app.video.player.fetch;

/** A network load that runs for the player (a DNS answer, a video model, ...). */
public interface NetLoader {
    /** Stops the load; its result, if any arrives later, is dropped. */
    void cancel();
}
