// Stand-in for Unity's player view (com.unity3d.player.UnityPlayer, the Unity engine, not served by
// any registry). The real class is the engine itself; this plain stand-in is a FrameLayout that
// holds a SurfaceView (UnityPlayerManager looks one up among its children to watch the surface)
// and keeps its paused/resumed/focus state, so the code that moves it between fragments runs.
// Like the engine's scripts, it listens for the bridge messages that native sends to Unity (kept in
// order) and hands its own messages to native through the Unity bridge.
package com.unity3d.player;

import com.bytedance.unbridge.UNBridge;
import com.bytedance.unbridge.utils.UnityUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import android.content.Context;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    private final SurfaceView surfaceView;
    private boolean paused = true;
    private boolean hasWindowFocus;

    /** The messages native sent to Unity, oldest first. */
    public static final List<String> received = new CopyOnWriteArrayList<>();

    public UnityPlayer(Context context) {
        super(context);
        UnityUtil.setContext(json -> {
            received.add(json);
            return null;
        });
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Pauses rendering; the engine keeps its state. */
    public void pause() {
        paused = true;
    }

    /** Resumes rendering after pause(). */
    public void resume() {
        paused = false;
    }

    public boolean isPaused() {
        return paused;
    }

    /** Tells the player whether its window has input focus. */
    public void windowFocusChanged(boolean hasFocus) {
        hasWindowFocus = hasFocus;
    }

    public boolean hasPlayerWindowFocus() {
        return hasWindowFocus;
    }

    /** What a Unity script sends native: a bridge message (a call, or the reply to native's call). */
    public static void sendToNative(String message) {
        UNBridge.handleMsgFromUnity(message);
    }
}
