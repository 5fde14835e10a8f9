/*
 * Runnable queued when a scene ends with frame info; run only checks that the holder's listener is
 * a non-null NoOpFrameListener, so any other listener type throws ClassCastException.
 */
package app.fps.monitor;

import java.util.Objects;

public class ListenerNotifyTask implements Runnable {
    public final long timestamp;
    public final FrameListenerHolder holder;
    public final long[] frameInfo;

    public ListenerNotifyTask(FrameListenerHolder holder, long timestamp, long[] frameInfo) {
        this.holder = holder;
        this.timestamp = timestamp;
        this.frameInfo = frameInfo;
    }

    @Override
    public void run() {
        Objects.requireNonNull((FrameListenerHolder.NoOpFrameListener) this.holder.listener);
    }
}
