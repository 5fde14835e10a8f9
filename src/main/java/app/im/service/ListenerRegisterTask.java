package app.im.service;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * Adds the listener to PiRtcService's listeners. Running it twice with an equal listener
 * leaves a single entry.
 */
public final class ListenerRegisterTask implements Runnable {

    public final AudioStateListener listener;

    public ListenerRegisterTask(AudioStateListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        AudioStateListener listener = this.listener;
        Intrinsics.checkNotNullParameter(listener, "$listener");
        List<AudioStateListener> listeners = PiRtcService.listeners;
        // register each listener only once
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
}
