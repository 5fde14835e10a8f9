package app.video.render;

import java.util.ArrayList;
import java.util.List;

/**
 * Render-side state a VideoSurface forwards to: the mirror flag and the frame checkers registered
 * with their check interval.
 */
public class ClickContainer {
    public volatile boolean mirror;
    public final List<FrameChecker> frameCheckers = new ArrayList<>();

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    /** Registers the checker once; its interval is kept on the checker. */
    public synchronized void registerFrameChecker(int interval, FrameChecker checker) {
        if (checker == null) {
            return;
        }
        checker.checkInterval = interval;
        if (!frameCheckers.contains(checker)) {
            frameCheckers.add(checker);
        }
    }

    public synchronized void unregisterFrameChecker(FrameChecker checker) {
        frameCheckers.remove(checker);
    }
}
