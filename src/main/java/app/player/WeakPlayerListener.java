/*
 * Listener whose constructor creates a weak reference to the player without storing it, so it
 * keeps no state.
 */
package app.player;

import app.events2.Listener;

import java.lang.ref.WeakReference;

public class WeakPlayerListener implements Listener {

    public WeakPlayerListener(VideoPlayer player) {
        new WeakReference<>(player);
    }
}
