/*
 * Runnable that initializes a video player and then, if a looper was given and the player has a
 * surface, gives that surface a Handler bound to the looper.
 */
package app.player;

import android.os.Handler;
import android.os.Looper;

import com.ss.texturerender.VideoSurface;

public final class HandlerAttachTask implements Runnable {
    public final VideoPlayer player;
    public final Looper looper;

    @Override
    public final void run() {
        VideoPlayer videoPlayer = this.player;
        Looper loop = this.looper;
        // Initialization runs before the surface field is read, so the check below sees the
        // surface as it is after initPlayer.
        videoPlayer.initPlayer();
        VideoSurface videoSurface = videoPlayer.videoSurface;
        if (videoSurface != null && loop != null) {
            // The surface is the Handler's callback, so messages on this looper reach its
            // handleMessage.
            videoSurface.handler = new Handler(loop, videoSurface);
        }
    }

    public HandlerAttachTask(VideoPlayer player, Looper looper) {
        this.player = player;
        this.looper = looper;
    }
}
