/*
 * Runnable that reads long option 63 from the player's media player and, depending on retryMode,
 * reposts the player's pendingTask on its handler after retryDelayMs.
 */
package app.player;

import media.player.core.MediaPlayer2;

public final class ProgressTask implements Runnable {

    public final VideoPlayer player;

    @Override
    public final void run() {
        VideoPlayer videoPlayer = this.player;
        MediaPlayer2 mediaPlayer = videoPlayer.mediaPlayer;
        if (mediaPlayer != null) {
            long value = mediaPlayer.getLongOption(63, 0L);
            int mode = videoPlayer.retryMode;

            // Mode 1 always schedules, mode 0 schedules only when the option is negative, and
            // other modes never do. Mode 0 with a value of -1 and a delay of 500 posts pendingTask
            // in 500 ms.
            boolean errorCheck = ((mode == 1) || (mode == 0 && value < 0L));

            if (errorCheck) {
                int retryDelay = videoPlayer.retryDelayMs;
                // A delay of zero or less skips posting.
                if (retryDelay > 0) {
                    videoPlayer.handler.postDelayed(videoPlayer.pendingTask, (long) retryDelay);
                }
            }
        }
    }

    public ProgressTask(VideoPlayer videoPlayer) {
        this.player = videoPlayer;
    }
}
