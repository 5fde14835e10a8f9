/*
 * Adapts the platform MediaPlayer held in player to the PlayerBase interface. Most calls first
 * check player for null and swallow any exception, so queries answer 0 or false and commands do
 * nothing when the player is missing or in a state the platform rejects. Listener setters wrap
 * each callback in a nested adapter that casts it to a VideoPlayer listener type and reports
 * listeners, not the platform player, as the source. Once release runs, player stays null and
 * every guarded call turns into a no-op.
 */
package media.player.core;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceHolder;

import app.player.VideoPlayer;

import com.ss.ttm.player.IMediaDataSource;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Map;
import java.util.Objects;

public class MediaPlayerWrapper extends PlayerBase {

    /**
     * Null before setup and after release; the guarded methods test it on each call.
     */
    public MediaPlayer player;
    /**
     * Captured by each adapter at registration time, so it must be assigned before any listener
     * setter runs for callbacks to carry the right owner.
     */
    public MediaPlayer2 listeners;

    /** Picks the index-th track of the platform type matching type (0 video, 1 audio, 2 subtitle). */
    @Override
    public void selectTrack(int type, int index) {
        if (player == null) {
            return;
        }
        // Any type other than 0 or 1 selects among subtitle tracks.
        int wanted = type == 0 ? MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO
                : type == 1 ? MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO
                : MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE;
        try {
            MediaPlayer.TrackInfo[] tracks = player.getTrackInfo();
            // seen counts only tracks of the wanted type. Example: tracks [video, audio, audio]
            // with type 1 and index 1 select platform index 2; an index past the last match
            // selects nothing.
            int seen = 0;
            for (int i = 0; i < tracks.length; i++) {
                if (tracks[i].getTrackType() == wanted) {
                    if (seen == index) {
                        player.selectTrack(i);
                        return;
                    }
                    seen++;
                }
            }
        } catch (Throwable ignored) {
            // A player in the wrong state keeps its tracks.
        }
    }

    @Override
    public int getVideoWidth() {
        try {
            // Zero stands for both a missing player and a platform error, so callers cannot tell
            // the two apart.
            return player != null ? player.getVideoWidth() : 0;
        } catch (Throwable e) {
            return 0;
        }
    }

    @Override
    public int getVideoHeight() {
        try {
            return player != null ? player.getVideoHeight() : 0;
        } catch (Throwable e) {
            return 0;
        }
    }

    @Override
    public boolean isPlaying() {
        try {
            return player != null && player.isPlaying();
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public int getVideoRotation() {
        // Rotation is not read from the platform player; callers always get 0.
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        try {
            return player != null ? player.getCurrentPosition() : 0;
        } catch (Throwable e) {
            return 0;
        }
    }

    @Override
    public int getDuration() {
        try {
            return player != null ? player.getDuration() : 0;
        } catch (Throwable e) {
            return 0;
        }
    }

    @Override
    public void pause() {
        try {
            if (player != null) {
                player.pause();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void prepareAsync() {
        try {
            if (player != null) {
                player.prepareAsync();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void reset() {
        try {
            if (player != null) {
                player.reset();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void release() {
        try {
            if (player != null) {
                player.release();
            }
        } catch (Exception e) {
        } finally {
            // Cleared in finally so the reference is dropped even when the platform release
            // throws.
            player = null;
        }
    }

    @Override
    public void seekTo(int position) {
        try {
            if (player != null) {
                player.seekTo(position);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IllegalArgumentException, SecurityException, IllegalStateException, IOException {
        // Unlike the guarded methods, both setDataSource overloads need a live player and pass
        // platform exceptions straight to the caller.
        player.setDataSource(context, uri, headers);
    }

    @Override
    public void setDataSource(FileDescriptor descriptor, long offset, long length) throws IllegalStateException, IllegalArgumentException, IOException {
        player.setDataSource(descriptor, offset, length);
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        try {
            if (player == null) {
                return;
            }
            player.setDisplay(holder);
        } catch (Exception e) {
        }

    }

    @Override
    public void setLooping(boolean looping) {
        try {
            if (player != null) {
                player.setLooping(looping);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean isLooping() {
        try {
            return player != null && player.isLooping();
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void setOnBufferingUpdateListener(MediaPlayer2.BufferingUpdateListener listener) {
        // Each registration replaces the platform's previous listener of that kind; like the other
        // listener setters here it needs a non-null player.
        player.setOnBufferingUpdateListener(new MediaPlayerWrapper.BufferingAdapter(listener, this.listeners));
    }

    @Override
    public void setOnErrorListener(MediaPlayer2.ErrorListener listener) {
        player.setOnErrorListener(new MediaPlayerWrapper.ErrorAdapter(listener, this.listeners));
    }

    @Override
    public void setOnCompletionListener(MediaPlayer2.CompletionListener listener) {
        player.setOnCompletionListener(new MediaPlayerWrapper.CompletionAdapter(listener, this.listeners));
    }

    @Override
    public void setOnCompletionListener2(MediaPlayer2.CompletionListener2 listener) {
        // Registers a platform info listener, so every (what, extra) info event reaches the
        // CompletionListener2 handler.
        player.setOnInfoListener(new MediaPlayerWrapper.InfoAdapter(listener, this.listeners));
    }

    @Override
    public void setOnPreparedListener(MediaPlayer2.PreparedListener listener) {
        player.setOnPreparedListener(new MediaPlayerWrapper.PreparedAdapter(listener, this.listeners));
    }

    @Override
    public void setPlaybackRate(PlaybackRate rate) {
        // PlaybackParams exists only from API 23, so older devices skip the call entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PlaybackParams params = new PlaybackParams();
            Objects.requireNonNull(rate);
            try {
                if (player != null) {
                    player.setPlaybackParams(params);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setMediaPlayerPrepareListener(MediaPlayer2.MediaPlayerPrepareListener listener) {
        // Registers a seek-complete listener, so the given listener fires after each finished seek
        // rather than on preparation.
        player.setOnSeekCompleteListener(new MediaPlayerWrapper.SeekCompleteAdapter(listener, this.listeners));
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        try {
            if (player != null) {
                player.setScreenOnWhilePlaying(screenOn);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        try {
            if (player != null) {
                player.setVolume(leftVolume, rightVolume);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void setDataSource(IMediaDataSource source) throws IllegalArgumentException, SecurityException, IllegalStateException, IOException {
    }

    @Override
    public void setOnVideoSizeChangedListener(MediaPlayer2.VideoSizeListener listener) {
        player.setOnVideoSizeChangedListener(new MediaPlayerWrapper.VideoSizeListenerAdapter(listener, this.listeners));
    }

    @Override
    public void setSurface(Surface surface) {
        // No null check here: calling this after release throws instead of being ignored.
        player.setSurface(surface);
    }

    @Override
    public void start() {
        try {
            if (player != null) {
                player.start();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void stop() {
        try {
            if (player != null) {
                player.stop();
            }
        } catch (Exception e) {
        }

    }


    @Override
    public void setEventListener(EventListener listener) {
    }

    @Override
    public void setIntParam(int what, int extra) {
    }

    @Override
    public void setOnErrorListener2(MediaPlayer2.ErrorListener2 listener) {
    }

    /**
     * Each adapter casts its stored listener to a VideoPlayer inner type on every callback, so a
     * listener of another implementation fails with ClassCastException when the event arrives.
     */
    public static class VideoSizeListenerAdapter implements MediaPlayer.OnVideoSizeChangedListener {
        public MediaPlayer2.VideoSizeListener listener;
        public MediaPlayer2 owner;

        public VideoSizeListenerAdapter(MediaPlayer2.VideoSizeListener listener, MediaPlayer2 owner) {
            this.listener = listener;
            this.owner = owner;
        }

        public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
            ((VideoPlayer.BufferingListener) listener).onVideoSizeChanged(owner, width, height);
        }
    }

    public static class SeekCompleteAdapter implements MediaPlayer.OnSeekCompleteListener {
        public MediaPlayer2 owner;
        public MediaPlayer2.MediaPlayerPrepareListener listener;

        public SeekCompleteAdapter(MediaPlayer2.MediaPlayerPrepareListener listener, MediaPlayer2 owner) {
            this.listener = listener;
            this.owner = owner;
        }

        public void onSeekComplete(MediaPlayer mediaPlayer) {
            // Reaches the VideoPlayer through the listener's ownerRef and pauses it with true; if
            // the reference yields null the event is dropped.
            VideoPlayer p = ((VideoPlayer.InfoListener) listener).ownerRef.get();
            if (p != null) {
                p.pauseVideo(true);
            }
        }
    }

    public static class PreparedAdapter implements MediaPlayer.OnPreparedListener {
        public MediaPlayer2.PreparedListener listener;
        public MediaPlayer2 owner;

        public PreparedAdapter(MediaPlayer2.PreparedListener listener, MediaPlayer2 owner) {
            this.listener = listener;
            this.owner = owner;
        }

        /**
         * Forwards preparation with listeners as the player argument; the platform instance is not
         * passed on.
         */
        public void onPrepared(MediaPlayer mediaPlayer) {
            ((VideoPlayer.PreparedListener) listener).onPrepared(owner);
        }
    }

    public static class InfoAdapter implements MediaPlayer.OnInfoListener {
        public MediaPlayer2 owner;
        public MediaPlayer2.CompletionListener2 listener;

        public InfoAdapter(MediaPlayer2.CompletionListener2 listener, MediaPlayer2 owner) {
            this.owner = owner;
            this.listener = listener;
        }

        public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
            ((VideoPlayer.PlayerEventHandler) listener).onPlayerEvent(owner, what, extra);
            // Returning false tells the platform the info event was not handled.
            return false;
        }
    }

    public static class ErrorAdapter implements MediaPlayer.OnErrorListener {
        public MediaPlayer2 owner;
        public MediaPlayer2.ErrorListener listener;

        public ErrorAdapter(MediaPlayer2.ErrorListener listener, MediaPlayer2 owner) {
            this.owner = owner;
            this.listener = listener;
        }

        public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
            // The listener's answer goes back to the platform; false makes MediaPlayer go on to
            // call the completion listener.
            return ((VideoPlayer.ErrorListener) listener).onError(owner, what, extra);
        }
    }

    public static class CompletionAdapter implements MediaPlayer.OnCompletionListener {
        public MediaPlayer2 owner;
        public MediaPlayer2.CompletionListener listener;

        public CompletionAdapter(MediaPlayer2.CompletionListener listener, MediaPlayer2 owner) {
            this.owner = owner;
            this.listener = listener;
        }

        public void onCompletion(MediaPlayer mediaPlayer) {
            ((VideoPlayer.CompletionListener) listener).onCompletion(owner);
        }
    }

    public static class BufferingAdapter implements MediaPlayer.OnBufferingUpdateListener {
        public MediaPlayer2 owner;
        public MediaPlayer2.BufferingUpdateListener listener;

        public BufferingAdapter(MediaPlayer2.BufferingUpdateListener listener, MediaPlayer2 owner) {
            this.owner = owner;
            this.listener = listener;
        }

        /**
         * percent is the platform's buffered share of the stream, passed on unchanged.
         */
        public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
            ((VideoPlayer.BufferProgressListener) this.listener).onBufferingUpdate(owner, percent);
        }
    }

}
