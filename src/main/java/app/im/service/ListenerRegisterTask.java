package app.im.service;

import java.util.HashSet;

import kotlin.jvm.internal.Intrinsics;

/**
 * Adds the listener to the shared RtcRoomManager set. Running it twice with an equal listener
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
        HashSet<AudioStateListener> listeners = RtcRoomManager.listeners;
        // register each listener only once
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
}
