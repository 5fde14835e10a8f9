package media.player.core;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.ss.ttm.player.IMediaDataSource;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Map;

/**
 * The player as the video engine sees it: playback control, data sources, options keyed by
 * number, and the listener types its backends report to. Each listener receives this player as
 * the source of the event.
 */
public interface MediaPlayer2 {

    int getIntOption(int what, int extra);

    void prepareAsync();

    float getFloatOption(int what, float defaultVal);

    long getLongOption(int what, long defaultVal);

    void setLooping(boolean enable);

    boolean isLooping();

    void setStringOption(int key, String value);

    void setPlaybackRate(PlaybackRate rate);

    boolean isMediaPlayerWrapper();

    void setIntOption(int key, int value);

    void setLongOption(int key, long value);

    void setOnBufferingUpdateListener(BufferingUpdateListener listener);

    void setDataSource(IMediaDataSource dataSource) throws IllegalArgumentException, IOException;

    boolean isPlaying();

    int getVideoWidth();

    void setErrorListener2(ErrorListener2 listener);

    int getVideoHeight();

    void setSurface(Surface surface);

    void setVolume(float leftGain, float rightGain);

    void setDisplay(SurfaceHolder holder);

    String getStringOption(int key);

    void setMuted(boolean enable);

    void setOnPreparedListener(PreparedListener listener);

    void setParameter(int x, int y);

    void setDataSource(FileDescriptor fd, long offset, long length) throws IllegalStateException, IllegalArgumentException, IOException;

    void reset();

    void setExtraOption(String param, int value);

    int setFloatOption(int what, float arg);

    void setOnErrorListener(ErrorListener listener);

    void setDataSource(Context ctx, Uri uri, Map<String, String> headers) throws IllegalArgumentException, SecurityException, IllegalStateException, IOException;

    void setScreenOnWhilePlaying(boolean enable);

    void setMediaPlayerPrepareListener(MediaPlayerPrepareListener listener);

    void setOnCompletionListener(CompletionListener listener);

    void setCompletionListener2(CompletionListener2 listener);

    int getPlayerType();

    void setOnVideoSizeChangedListener(VideoSizeListener listener);

    long getLongProperty(int key, long defaultVal);

    int getCurrentPosition();

    int getDuration();

    void pause();

    void release();

    void seekTo(int msec);

    void start();

    void stop();

    /** The player's lifecycle state, one of the STATE_ values below. */
    int getState();

    /** True between prepareAsync and the prepared callback. */
    boolean isPreparing();

    /** True while the player holds a started (playing or paused) session. */
    boolean isActive();

    /** Records whether the caller wants playback running, whether or not the player is prepared yet. */
    void setPlaying(boolean playing);

    /** Selects track index of the given track type (0 video, 1 audio, 2 subtitle). */
    void setTrack(int type, int index);

    /** True when muting goes through the channel volumes instead of the backend's own mute. */
    boolean supportsVolume();

    /** Milliseconds of media buffered, from the last buffering percentage and the duration. */
    int getBufferedDuration();

    /** Hands the backend a custom data source (null clears it); mode 1 lets the backend read it itself. */
    void setCustomSource(IMediaDataSource source, int mode);

    /** The mute state last set on this player. */
    boolean isMute();

    int STATE_IDLE = 0;
    int STATE_INITIALIZED = 1;
    int STATE_PREPARING = 2;
    int STATE_PREPARED = 3;
    int STATE_STARTED = 4;
    int STATE_PAUSED = 5;
    int STATE_STOPPED = 6;
    int STATE_COMPLETED = 7;
    int STATE_ERROR = 8;
    int STATE_RELEASED = 9;

    /** Download progress of the media, in percent. */
    interface BufferingUpdateListener {
        void onBufferingUpdate(MediaPlayer2 mp, int percent);
    }

    interface VideoSizeListener {
        void onVideoSizeChanged(MediaPlayer2 mp, int width, int height);
    }

    interface CompletionListener {
        void onCompletion(MediaPlayer2 mp);
    }

    /** Info events of the player (what/extra codes); the result tells whether it was handled. */
    interface CompletionListener2 {
        boolean onPlayerEvent(MediaPlayer2 mp, int what, int extra);
    }

    interface ErrorListener {
        boolean onError(MediaPlayer2 mp, int what, int extra);
    }

    /**
     * Status listener. Backends hold it and the engine reads its owner from the implementation,
     * so it declares no callback of its own.
     */
    interface ErrorListener2 {
    }

    interface PreparedListener {
        void onPrepared(MediaPlayer2 mp);
    }

    /**
     * Told when the first buffering after a seek or render-mode change is done; backends read the
     * owning engine from the implementation and pause it, so it declares no callback of its own.
     */
    interface MediaPlayerPrepareListener {
    }
}
