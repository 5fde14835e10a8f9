/*
 * Shared FrameListener holder, created lazily by MainThreadFpsMonitor with double-checked locking;
 * its listener defaults to a no-op.
 */
package app.fps.monitor;

public class FrameListenerHolder {

    public FrameListener listener = new NoOpFrameListener();
    public volatile static boolean enabled = false;

    public static volatile FrameListenerHolder instance;

    public interface FrameListener {
    }

    public static class NoOpFrameListener implements FrameListener {
    }

}
