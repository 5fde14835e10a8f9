/*
 * Runnable that passes the player's mediaInfo, read when the task runs rather than when it is
 * built, to the player's dispatchAction.
 */
package app.player;

public final class ReleaseTask implements Runnable {

    public final VideoPlayer player;

    @Override
    public final void run() {
        VideoPlayer videoPlayer = this.player;
        videoPlayer.dispatchAction(videoPlayer.mediaInfo);
    }

    public ReleaseTask(VideoPlayer player) {
        this.player = player;
    }
}
