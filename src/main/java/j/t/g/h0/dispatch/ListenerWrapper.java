/*
 * Holds a MessageListener in a public field that callers assign after building the wrapper from a
 * player.
 */
package j.t.g.h0.dispatch;

import app.player.VideoPlayer;

import java.lang.ref.WeakReference;

public class ListenerWrapper {
    public MessageListener listener;

    public ListenerWrapper(VideoPlayer player) {
        new WeakReference<VideoPlayer>(player);
    }
}
