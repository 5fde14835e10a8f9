/*
 * Surface error callback that stores every code in player.pendingSeek. Codes 1 and 2 also set
 * abrConfig state 2, with -7896 for code 1 and -7895 for code 2.
 */
package app.player;

import com.ss.texturerender.VideoSurface;

public final class PlayerErrorListener implements VideoSurface.ErrorCallback {

    public final VideoPlayer player;

    @Override
    public final void onError(int err) {
        this.player.pendingSeek = err;
        if (err == 1 || err == 2) {
            int code = (err == 1) ? -7896 : -7895;
            this.player.abrConfig.setState(2, code);
        }
    }

    public PlayerErrorListener(VideoPlayer player) {
        this.player = player;
    }
}
