/*
 * Holds the player only through a weak reference, so this holder does not keep it reachable. Both
 * listener arguments go unused, and listener starts null.
 */
package app.player;

import java.lang.ref.WeakReference;

import media.stub.CodecMarker;

public class PlayerHolder implements Marker {

    public WeakReference<VideoPlayer> playerRef;
    public CodecMarker listener;

    public PlayerHolder(VideoPlayer player,
                        CodecMarker bufferingListener,
                        CodecMarker progressListener) {
        this.playerRef = new WeakReference<>(player);
        this.listener = null;
    }
}
