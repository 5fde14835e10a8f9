package app.fps;

/**
 * Told by the main-thread fps monitor about each dispatch and frame on the main looper: a scene
 * (dispatch) start, its end with the frame timestamps, and each frame's start and end. Every
 * callback does nothing unless overridden; only listeners whose enabled is true get start and end.
 */
public abstract class FpsListener {
    public boolean enabled;

    public void onSceneStart(String scene) {
    }

    public void onSceneEnd(long dispatchStart, long frameStart, long dispatchEnd, long frameEnd, boolean hasFrame) {
    }

    /** One frame in scene (the top activity), from startTime to endTime in milliseconds. */
    public void onFrameCost(String scene, long startTime, long endTime) {
    }
}
