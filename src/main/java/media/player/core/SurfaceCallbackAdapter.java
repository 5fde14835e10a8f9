/*
 * Relays surface lifecycle events from a SurfaceHolder to a TTPlayerClient host. On creation it
 * records the holder and, under the client's bufferLock, hands the holder's surface to the session
 * player; on destruction it clears that surface either through a SurfaceResetTask on the shared
 * background pool with a bounded wait, or inline under the same lock. Both steps are skipped when
 * host is null or the client's surfaceDetached flag is set.
 */
package media.player.core;

import android.view.Surface;
import android.view.SurfaceHolder;

import com.ss.ttm.player.TTPlayerClient;

import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import app.player.util.BackgroundExecutor;

public class SurfaceCallbackAdapter implements SurfaceHolder.Callback {
    /**
     * May be null, which turns every callback into a no-op; otherwise it must be a TTPlayerClient,
     * since each callback casts it.
     */
    public PlayerClientHost host;

    public SurfaceCallbackAdapter(PlayerClientHost host) {
        this.host = host;
    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        PlayerClientHost host = this.host;
        if (host != null) {
            // Format and size changes are not acted on; only the host's type is checked.
            Objects.requireNonNull((TTPlayerClient)host);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        PlayerClientHost host = SurfaceCallbackAdapter.this.host;
        if (host != null) {
            TTPlayerClient client = (TTPlayerClient)host;
            // Stored before the detached and readiness checks, so the client keeps the latest
            // holder even when no surface gets attached.
            client.surfaceHolder = surfaceHolder;
            if (!client.surfaceDetached) {
                client.bufferLock.lock();
                Surface surface;
                try {
                    // Returning here still runs the finally block, so the lock is released when
                    // the session is not ready.
                    if (!client.isSessionReady()) {
                        return;
                    }
                    SurfaceHolder currentHolder = client.surfaceHolder;
                    if (surfaceHolder != currentHolder) {
                        if (currentHolder != null) {
                            currentHolder.removeCallback(client.surfaceCallback);
                        }

                        client.surfaceHolder = surfaceHolder;
                        if (surfaceHolder != null) {
                            surfaceHolder.addCallback(client.surfaceCallback);
                        }
                    }

                    TTPlayerSession session = (TTPlayerSession) client.session;
                    surface = surfaceHolder.getSurface();
                    // Attaching under bufferLock, the same lock the detach paths take, keeps attach
                    // and detach from interleaving.
                    session.player.setSurface(surface);
                } finally {
                    client.bufferLock.unlock();
                }

            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        PlayerClientHost host = SurfaceCallbackAdapter.this.host;
        if (host != null) {
            TTPlayerClient client = (TTPlayerClient)host;
            if (!client.surfaceDetached) {
                String result;
                // Example: with extraOption952 = 500, this callback waits up to half a second. On
                // timeout, interrupt or failure it cancels the submitted task and returns without
                // waiting further. A value of 0 or below detaches inline instead.
                if (client.extraOption952 > 0) {
                    // Detach the surface on the shared pool, waiting at most the client's timeout.
                    SurfaceResetTask task = new SurfaceResetTask(client);
                    Future future;
                    future = BackgroundExecutor.submit(task);

                    try {
                        result = (String)future.get(client.extraOption952, TimeUnit.MILLISECONDS);
                    } catch (InterruptedException | ExecutionException | TimeoutException e) {
                        // cancel(true) interrupts the task; since it takes the lock with
                        // lockInterruptibly, a task still waiting for the lock gives up without
                        // clearing the surface.
                        future.cancel(true);
                    }
                } else {
                    // On this path the callback thread blocks until bufferLock is free, with no
                    // time limit.
                    client.bufferLock.lock();

                    try {
                        if (client.isSessionReady()) {
                            ((TTPlayerSession)client.session).player.setSurface((Surface)null);
                        }
                    } finally {
                        client.bufferLock.unlock();
                    }
                }

            }
        }
    }
}
