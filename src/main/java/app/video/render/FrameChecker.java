package app.video.render;

/**
 * Per-surface state of the frame render check: whether it runs, whether a frame was rendered and
 * an error reported since the start, and its timestamps. The surface resets the state when it
 * starts the check and registers it with the renderer.
 */
public class FrameChecker {
    public final ClickContainer renderer;
    public final VideoTexture texture;
    public int checkInterval = 1000;
    public volatile boolean started;
    public volatile boolean frameRendered;
    public volatile boolean errorReported;
    public long lastCheckTime;
    public long startTime;

    public FrameChecker(ClickContainer renderer, VideoTexture texture) {
        this.renderer = renderer;
        this.texture = texture;
    }

    /** Stopping a checker that is not started does nothing. */
    public void stop() {
        if (!started) {
            return;
        }
        started = false;
        if (renderer != null) {
            renderer.unregisterFrameChecker(this);
        }
    }
}
