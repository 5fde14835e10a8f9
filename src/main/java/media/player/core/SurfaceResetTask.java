/*
 * Run by SurfaceCallbackAdapter.surfaceDestroyed, which waits on it with a timeout and cancels it
 * on failure.
 */
package media.player.core;

import com.ss.ttm.player.TTPlayerClient;

import java.util.concurrent.Callable;

/**
 * Detaches the session player's surface from a pool thread, under the client's bufferLock.
 */
public class SurfaceResetTask implements Callable {
    public final TTPlayerClient client;

    public SurfaceResetTask(TTPlayerClient client) {
        this.client = client;
    }

    @Override
    public Object call() throws Exception {
        try {
            // Interruptible so cancellation can end a wait for the lock; the interrupt is
            // swallowed and "OK" is returned either way, so the result does not show whether the
            // surface was cleared.
            client.bufferLock.lockInterruptibly();

            try {
                if (client.isSessionReady()) {
                    ((TTPlayerSession)client.session).player.setSurface(null);
                }
            } finally {
                client.bufferLock.unlock();
            }
        } catch (InterruptedException e) {
        }
        return "OK";

    }
}
