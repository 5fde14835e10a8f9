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
 * Base of the player backends that PlayerProxy forwards to (the platform MediaPlayer wrapper and
 * the maker's engine client). Playback control, data sources and listeners are the backend's own;
 * numbered options and the engine-only features have defaults here for a backend that has none:
 * getters hand back the caller's default and setters report -1 (not supported).
 */
public abstract class PlayerBase {

    public abstract int getVideoWidth();

    public abstract int getVideoHeight();

    public abstract int getCurrentPosition();

    public abstract int getDuration();

    public abstract void pause();

    public abstract void prepareAsync();

    public abstract void reset();

    public abstract void release();

    public abstract void start();

    public abstract void stop();

    public abstract void setDataSource(IMediaDataSource source) throws IllegalArgumentException, SecurityException, IllegalStateException, IOException;

    public abstract void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IllegalArgumentException, SecurityException, IllegalStateException, IOException;

    public abstract void setDataSource(FileDescriptor fd, long offset, long length) throws IllegalStateException, IllegalArgumentException, IOException;

    public abstract void setDisplay(SurfaceHolder holder);

    public abstract void setSurface(Surface surface);

    public abstract void setVolume(float leftVolume, float rightVolume);

    public abstract void setScreenOnWhilePlaying(boolean screenOn);

    public abstract void setPlaybackRate(PlaybackRate rate);

    public abstract void setOnBufferingUpdateListener(MediaPlayer2.BufferingUpdateListener listener);

    public abstract void setOnErrorListener(MediaPlayer2.ErrorListener listener);

    public abstract void setOnCompletionListener(MediaPlayer2.CompletionListener listener);

    public abstract void setOnCompletionListener2(MediaPlayer2.CompletionListener2 listener);

    public abstract void setOnPreparedListener(MediaPlayer2.PreparedListener listener);

    public abstract void setOnVideoSizeChangedListener(MediaPlayer2.VideoSizeListener listener);

    public abstract void setOnErrorListener2(MediaPlayer2.ErrorListener2 listener);

    public abstract void setMediaPlayerPrepareListener(MediaPlayer2.MediaPlayerPrepareListener listener);

    public abstract void setEventListener(EventListener listener);

    /** Whether playback is running; a backend without its own play state reports not playing. */
    public boolean isPlaying() {
        return false;
    }

    public void seekTo(int msec) {
    }

    public void setLooping(boolean looping) {
    }

    /** Whether the backend replays the source at its end (false for a backend without looping). */
    public boolean isLooping() {
        return false;
    }

    public void setMuted(boolean muted) {
    }

    /**
     * Selects the index-th track of a type (0 video, 1 audio, 2 subtitle); a backend without
     * track selection keeps its current tracks.
     */
    public void selectTrack(int type, int index) {
    }

    public int getVideoRotation() {
        return 0;
    }

    /** 0 is the platform player; engine backends report their own type. */
    public int getPlayerType() {
        return 0;
    }

    public boolean isBackgroundPlay() {
        return false;
    }

    public void setBackgroundPlay(boolean bgPlay) {
    }

    public void setRenderMode(int renderMode) {
    }

    public void setCacheFile(String uri, int clear) {
    }

    public void setIntParam(int what, int value) {
    }

    public void setExtraOption(String param, int value) {
    }

    public int getIntOption(int option, int defaultValue) {
        return defaultValue;
    }

    public long getLongOption(int option, long defaultValue) {
        return defaultValue;
    }

    public float getFloatOption(int option, float defaultValue) {
        return defaultValue;
    }

    public String getStringOption(int option) {
        return null;
    }

    public long getLongProperty(int key, long defaultValue) {
        return defaultValue;
    }

    public int setIntOption(int option, int value) {
        return -1;
    }

    public int setLongOption(int option, long value) {
        return -1;
    }

    public int setFloatOption(int option, float value) {
        return -1;
    }

    public int setStringOption(int option, String value) {
        return -1;
    }
}
