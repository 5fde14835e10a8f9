/*
 * Unregisters one AudioStateListener from PiRtcService's shared listener collection when run. The
 * contains check turns removal of a listener that is not registered into a no-op.
 */
package app.im.service;

import kotlin.jvm.internal.Intrinsics;

public final class RemoveListenerRunnable implements Runnable {
    public final AudioStateListener listener;

    public RemoveListenerRunnable(AudioStateListener audioStateListener) {
        this.listener = audioStateListener;
    }

    @Override
    public final void run() {
        AudioStateListener listener = this.listener;
        Intrinsics.checkNotNullParameter(listener, "$listener");
        if (PiRtcService.listeners.contains(listener)) {
            PiRtcService.listeners.remove(listener);
        }
    }
}
