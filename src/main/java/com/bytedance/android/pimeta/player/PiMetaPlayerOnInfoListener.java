/*
 * Callback contract for player events: first frame, progress as current and duration, completion,
 * buffer status and state changes.
 */
package com.bytedance.android.pimeta.player;

import player.renderer.BufferStatus;
import player.renderer.PlayerState;

public interface PiMetaPlayerOnInfoListener {
    void onFirstVideoFrame();
    void onProgressChanged(long current, long duration);
    void onFinished();
    void onBufferStateChanged(BufferStatus status);
    void onStateChanged(PlayerState state);
}
