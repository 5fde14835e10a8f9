package media.player.core;

import com.ss.ttm.player.TTPlayerClient;

import java.util.concurrent.Callable;

/**
 * Detaches the session player's surface from a pool thread, under the client's OooOo0o lock.
 */
public class SurfaceResetTask implements Callable {
    public final TTPlayerClient client;

    public SurfaceResetTask(TTPlayerClient client) {
        this.client = client;
    }

    @Override
    public Object call() throws Exception {
        try {
            // If the wait for the lock is interrupted, the detach is skipped, yet "OK" is still
            // returned.
            client.OooOo0o.lockInterruptibly();

            try {
                if (client.OoooO0O()) {
                    ((TTPlayerSession)client.OooOoOO).player.OooOoo0(null);
                }
            } finally {
                client.OooOo0o.unlock();
            }
        } catch (InterruptedException e) {
        }
        return "OK";

    }
}
