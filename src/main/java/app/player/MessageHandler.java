/*
 * Handles message code 10, which carries a stream key in obj and a byte count in arg1. All other
 * codes go only to the base Handler. Nothing changes when the player's playState is 5. Otherwise
 * the count is stored as the current event's audio or video byte count when the key matches the
 * player's "audio" or "video" entry in extraParams2. If the key is listed in audioTracks or
 * candidateUrls, the count is also added to the player's contentLength, and the new total is
 * copied into the current event's totalBytes.
 */
package app.player;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.player.stats.EventMarker;
import app.player.stats.VideoEventLogger;

import java.util.ArrayList;
import java.util.Objects;

public class MessageHandler extends Handler {
    public final VideoPlayer player;

    public MessageHandler(VideoPlayer videoPlayer, Looper looper) {
        super(looper);
        this.player = videoPlayer;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        if (message.what == 10) {
            String str = (String) message.obj;
            // arg1 is an int and is widened to long where it is stored or added.
            int i = message.arg1;
            String videoKey = player.extraParams2.get("video");
            String audioKey = player.extraParams2.get("audio");
            // This return comes before any counter changes, so messages in playState 5 are dropped
            // entirely.
            if (player.playState == 5) {
                return;
            }
            // The audio key is checked first; if both keys equal str, only audioBytes is set.
            if (!TextUtils.isEmpty(audioKey) && audioKey.equals(str)) {
                if (player.playerConfig != null) {
                    EventMarker playerConfig = player.playerConfig;
                    // playerConfig must be a VideoEventLogger here; the cast fails for any other
                    // EventMarker type.
                    VideoEventLogger logger = (VideoEventLogger) playerConfig;
                    if (logger.currentEvent != null) {
                        // The count overwrites the previous value rather than adding to it:
                        // messages of 300 and then 200 leave audioBytes at 200.
                        logger.currentEvent.audioBytes = (long) i;
                    }
                }
            } else if (!TextUtils.isEmpty(videoKey) && videoKey.equals(str)) {
                if (player.playerConfig != null) {
                    EventMarker playerConfig = player.playerConfig;
                    VideoEventLogger logger = (VideoEventLogger) playerConfig;
                    if (logger.currentEvent != null) {
                        logger.currentEvent.videoBytes = (long) i;
                    }
                }
            }
            // This accumulation is separate from the audio/video match above. A key listed in both
            // audioTracks and candidateUrls is counted once, because candidateUrls is checked only
            // when audioTracks does not contain the key.
            ArrayList<String> audioTracks = player.audioTracks;
            if (audioTracks != null && audioTracks.contains(str)) {
                VideoPlayer videoPlayer = player;
                // Running sum: messages of 1000 and 500 for listed keys take contentLength from 0
                // to 1500, and totalBytes then reads 1500.
                videoPlayer.contentLength += (long) i;
                if (videoPlayer.playerConfig != null) {
                    VideoEventLogger logger = (VideoEventLogger) videoPlayer.playerConfig;
                    if (logger.currentEvent != null) {
                        logger.currentEvent.totalBytes = videoPlayer.contentLength;
                    }
                }
                if (!TextUtils.isEmpty(videoPlayer.videoId)) {
                    String videoId = videoPlayer.videoId;
                }
                if (videoPlayer.extraParams2.size() < 2 || videoPlayer.extraParams2.containsValue(str)) {
                    Objects.requireNonNull(videoPlayer);
                }
            } else {
                ArrayList<String> candidateUrls = player.candidateUrls;
                if (candidateUrls != null && candidateUrls.contains(str)) {
                    VideoPlayer videoPlayer = player;
                    // Same accumulation as for audio tracks, so both lists add to one shared
                    // contentLength.
                    videoPlayer.contentLength += (long) i;
                    if (videoPlayer.playerConfig != null) {
                        VideoEventLogger logger = (VideoEventLogger) videoPlayer.playerConfig;
                        if (logger.currentEvent != null) {
                            logger.currentEvent.totalBytes = videoPlayer.contentLength;
                        }
                    }
                    if (!TextUtils.isEmpty(videoPlayer.videoId)) {
                        String videoId = videoPlayer.videoId;
                    }
                    if (videoPlayer.extraParams2.size() < 2 || videoPlayer.extraParams2.containsValue(str)) {
                        Objects.requireNonNull(videoPlayer);
                    }
                }
            }
        }
    }
}
