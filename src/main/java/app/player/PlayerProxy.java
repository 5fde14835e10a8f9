/*
 * Wraps a backend PlayerBase behind the MediaPlayer2 interface and tracks lifecycle state, mute,
 * playing and the buffered percentage alongside it. Most calls forward to the backend when one is
 * set and otherwise do nothing or return the caller's default or zero. State goes to INITIALIZED
 * when a data source is set, PREPARING on prepareAsync, then PREPARED, STARTED, PAUSED, STOPPED,
 * COMPLETED, ERROR or RELEASED. PREPARED, COMPLETED, ERROR and the buffered percentage are tracked
 * only when their listeners are installed through this proxy, which wraps them. The backend is
 * created by reflection in tryCreateExoPlayer, and the ABR strategy and audio processor are also
 * set through reflection.
 */
package app.player;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.ss.ttm.player.ABRStrategy;
import com.ss.ttm.player.AudioProcessor;
import com.ss.ttm.player.IMediaDataSource;

import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Map;

import media.player.core.EventListener;
import media.player.core.MediaPlayer2;
import media.player.core.MediaPlayerWrapper;
import media.player.core.PlaybackRate;
import media.player.core.PlayerBase;
import app.media.player.util.ReflectUtils;

public class PlayerProxy implements MediaPlayer2 {

   public static boolean exoAvailable;

   /**
    * Failure texts from tryCreateExoPlayer are appended here one after another, with no separator.
    */
   public String loadErrorMessage = "";
   public boolean loadFailed;
   /**
    * Backend instance; null until creation succeeds, and each forwarding method checks it first.
    */
   public PlayerBase player;
   /** Lifecycle state as driven through this proxy (MediaPlayer2.STATE_*). */
   public volatile int state = STATE_IDLE;
   /**
    * Set by every setMuted call, and by setVolume only when the backend is the platform wrapper.
    */
   public volatile boolean muted;
   /**
    * Cleared by stop and release, and otherwise set only through setPlaying.
    */
   public volatile boolean playing;
   /** Last percentage the backend reported through the buffering listener. */
   public volatile int bufferedPercent;
   /**
    * Kept even when no backend exists; see setCustomSource.
    */
   public IMediaDataSource customSource;
   public int customSourceMode;

   // Creates the ExoPlayer-based client by reflection; on failure the error is recorded.
   public static boolean tryCreateExoPlayer(Context ctx, PlayerProxy proxy) {
      try {
         // Looked up by name, so creation can succeed only if this class is present at runtime.
         Class<?> cls = Class.forName("com.ss.ttexo.ExoPlayerClient");
         Method m = cls.getDeclaredMethod("create", MediaPlayer2.class, Context.class);
         m.setAccessible(true);
         // The receiver argument is ignored when create is static. The result is cast to
         // PlayerBase and replaces the proxy's backend only if the call succeeds.
         proxy.player = (PlayerBase) m.invoke((Object) cls, proxy, ctx);
         return true;
      } catch (Throwable t) {
         proxy.loadFailed = true;
         proxy.loadErrorMessage = proxy.loadErrorMessage + t.toString();
      }
      return false;
   }

   @Override
   public int getIntOption(int what, int extra) {
      // The second argument also serves as the fallback when no backend is set.
      return this.player != null ? this.player.getIntOption(what, extra) : extra;
   }

   @Override
   public void prepareAsync() {
      if (this.player != null) {
         // State is set before the backend call so that a prepared callback fired during
         // prepareAsync still sees PREPARING and moves it to PREPARED.
         this.state = STATE_PREPARING;
         this.player.prepareAsync();
      }
   }

   @Override
   public float getFloatOption(int what, float defaultVal) {
      return this.player != null ? this.player.getFloatOption(what, defaultVal) : defaultVal;
   }

   @Override
   public long getLongOption(int what, long defaultVal) {
      return this.player != null ? this.player.getLongOption(what, defaultVal) : defaultVal;
   }

   @Override
   public void setLooping(boolean enable) {
      if (this.player != null) {
         this.player.setLooping(enable);
      }
   }

   @Override
   public boolean isLooping() {
      return this.player != null && this.player.isLooping();
   }

   @Override
   public void setStringOption(int key, String value) {
      if (this.player != null) {
         this.player.setStringOption(key, value);
      }
   }

   @Override
   public void setPlaybackRate(PlaybackRate rate) {
      if (this.player != null) {
         this.player.setPlaybackRate(rate);
      }
   }

   @Override
   public boolean isMediaPlayerWrapper() {
      // False when no backend is set, because instanceof on null is false.
      return this.player instanceof MediaPlayerWrapper;
   }

   @Override
   public void setIntOption(int key, int value) {
      if (this.player != null) {
         this.player.setIntOption(key, value);
      }
   }

   @Override
   public void setLongOption(int key, long value) {
      if (this.player != null) {
         this.player.setLongOption(key, value);
      }
   }

   @Override
   public void setOnBufferingUpdateListener(final MediaPlayer2.BufferingUpdateListener listener) {
      // With no backend the listener is dropped and not kept for later.
      if (this.player != null) {
         // The percentage is kept for getBufferedDuration before it is passed on.
         this.player.setOnBufferingUpdateListener(new MediaPlayer2.BufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer2 mp, int percent) {
               bufferedPercent = percent;
               if (listener != null) {
                  listener.onBufferingUpdate(mp, percent);
               }
            }
         });
      }
   }

   @Override
   public void setDataSource(IMediaDataSource dataSource) throws IllegalArgumentException, IOException {
      if (this.player != null) {
         this.player.setDataSource(dataSource);
         // State changes only after the backend accepts the source; if setDataSource throws, state
         // stays as it was.
         this.state = STATE_INITIALIZED;
      }
   }

   @Override
   public boolean isPlaying() {
      return this.player != null ? this.player.isPlaying() : false;
   }

   @Override
   public int getVideoWidth() {
      return this.player != null ? this.player.getVideoWidth() : 0;
   }

   @Override
   public void setErrorListener2(MediaPlayer2.ErrorListener2 listener) {
      if (this.player != null) {
         this.player.setOnErrorListener2(listener);
      }
   }

   @Override
   public int getVideoHeight() {
      return this.player != null ? this.player.getVideoHeight() : 0;
   }

   @Override
   public void setSurface(Surface surface) {
      // Null is passed through to detach the surface; a non-null surface that is no longer valid
      // is ignored.
      if (surface == null || surface.isValid()) {
         if (this.player != null) {
            this.player.setSurface(surface);
         }
      }
   }

   @Override
   public void setVolume(float leftGain, float rightGain) {
      if (this.player != null) {
         this.player.setVolume(leftGain, rightGain);
         if (supportsVolume()) {
            // For a backend muted through its volumes, silence on both channels is the mute state.
            this.muted = leftGain == 0.0f && rightGain == 0.0f;
         }
      }
   }

   @Override
   public void setDisplay(SurfaceHolder holder) {
      if (this.player != null) {
         this.player.setDisplay(holder);
      }
   }

   @Override
   public String getStringOption(int key) {
      // Returns null when no backend is set.
      return this.player != null ? this.player.getStringOption(key) : null;
   }

   @Override
   public void setMuted(boolean enable) {
      // The flag is set before the backend check, so isMute reflects the request even without a
      // backend.
      this.muted = enable;
      if (this.player != null) {
         this.player.setMuted(enable);
      }
   }

   @Override
   public void setOnPreparedListener(final MediaPlayer2.PreparedListener listener) {
      if (this.player != null) {
         this.player.setOnPreparedListener(new MediaPlayer2.PreparedListener() {
            @Override
            public void onPrepared(MediaPlayer2 mp) {
               // Only PREPARING advances: a prepared callback that arrives after reset has set
               // IDLE leaves the state at IDLE.
               if (state == STATE_PREPARING) {
                  state = STATE_PREPARED;
               }
               if (listener != null) {
                  listener.onPrepared(mp);
               }
            }
         });
      }
   }

   @Override
   public void setParameter(int x, int y) {
      if (this.player != null) {
         // Forwards as the backend's setIntParam, not as setIntOption.
         this.player.setIntParam(x, y);
      }
   }

   @Override
   public void setDataSource(FileDescriptor fd, long offset, long length) throws IllegalStateException, IllegalArgumentException, IOException {
      if (this.player != null) {
         this.player.setDataSource(fd, offset, length);
         this.state = STATE_INITIALIZED;
      }
   }

   @Override
   public void reset() {
      if (this.player != null) {
         this.player.reset();
         // Reset also clears playing and bufferedPercent, so getBufferedDuration returns 0 until
         // new buffering updates arrive.
         this.state = STATE_IDLE;
         this.playing = false;
         this.bufferedPercent = 0;
      }
   }

   @Override
   public void setExtraOption(String param, int value) {
      if (this.player != null) {
         this.player.setExtraOption(param, value);
      }
   }

   @Override
   public int setFloatOption(int what, float arg) {
      if (this.player != null) {
         this.player.setFloatOption(what, arg);
      }
      // Always returns 0, with or without a backend.
      return 0;
   }

   @Override
   public void setOnErrorListener(final MediaPlayer2.ErrorListener listener) {
      if (this.player != null) {
         // A null listener is passed through as null, so errors are not tracked as STATE_ERROR in
         // that case.
         this.player.setOnErrorListener(listener == null ? null : new MediaPlayer2.ErrorListener() {
            @Override
            public boolean onError(MediaPlayer2 mp, int what, int extra) {
               // State is set before the listener runs, so getState already reports STATE_ERROR
               // inside the callback.
               state = STATE_ERROR;
               return listener.onError(mp, what, extra);
            }
         });
      }
   }

   @Override
   public void setDataSource(Context ctx, Uri uri, Map<String, String> headers) throws IllegalArgumentException, SecurityException, IllegalStateException, IOException {
      if (this.player != null) {
         this.player.setDataSource(ctx, uri, headers);
         this.state = STATE_INITIALIZED;
      }
   }

   @Override
   public void setScreenOnWhilePlaying(boolean enable) {
      if (this.player != null) {
         this.player.setScreenOnWhilePlaying(enable);
      }
   }

   @Override
   public void setMediaPlayerPrepareListener(MediaPlayer2.MediaPlayerPrepareListener listener) {
      if (this.player != null) {
         this.player.setMediaPlayerPrepareListener(listener);
      }
   }

   @Override
   public void setOnCompletionListener(final MediaPlayer2.CompletionListener listener) {
      if (this.player != null) {
         this.player.setOnCompletionListener(new MediaPlayer2.CompletionListener() {
            @Override
            public void onCompletion(MediaPlayer2 mp) {
               // During looping playback a completion callback leaves the state unchanged.
               if (!isLooping()) {
                  state = STATE_COMPLETED;
               }
               if (listener != null) {
                  listener.onCompletion(mp);
               }
            }
         });
      }
   }

   @Override
   public void setCompletionListener2(MediaPlayer2.CompletionListener2 listener) {
      if (this.player != null) {
         this.player.setOnCompletionListener2(listener);
      }
   }

   @Override
   public int getPlayerType() {
      return this.player != null ? this.player.getPlayerType() : 0;
   }

   @Override
   public void setOnVideoSizeChangedListener(MediaPlayer2.VideoSizeListener listener) {
      if (this.player != null) {
         this.player.setOnVideoSizeChangedListener(listener);
      }
   }

   @Override
   public long getLongProperty(int key, long defaultVal) {
      return this.player != null ? this.player.getLongProperty(key, defaultVal) : defaultVal;
   }

   public void setABRStrategy(ABRStrategy strategy) {
      if (this.player == null) {
         return;
      }
      try {
         Class<?> cls = ReflectUtils.findClass(200, "com.ss.ttm.player.TTPlayerClient");
         Method m = cls.getMethod("setABRStrategy", ABRStrategy.class);
         m.setAccessible(true);
         // Any failure is swallowed, such as a missing class or method or a backend of another
         // type, and the strategy is then not applied.
         m.invoke(this.player, strategy);
      } catch (Throwable t) {
      }
   }

   public void setEventListener(EventListener listener) {
      if (this.player != null) {
         this.player.setEventListener(listener);
      }
   }

   public void setAudioProcessor(AudioProcessor processor) {
      if (this.player == null) {
         return;
      }
      try {
         Class<?> cls = ReflectUtils.findClass(200, "com.ss.ttm.player.TTPlayerClient");
         Method m = cls.getMethod("setAudioProcessor", AudioProcessor.class);
         m.setAccessible(true);
         // As with setABRStrategy, failures are swallowed and the processor is then not applied.
         m.invoke(this.player, processor);
      } catch (Throwable t) {
      }
   }

   @Override
   public int getCurrentPosition() {
      return this.player != null ? this.player.getCurrentPosition() : 0;
   }

   @Override
   public int getDuration() {
      return this.player != null ? this.player.getDuration() : 0;
   }

   @Override
   public void pause() {
      if (this.player != null) {
         this.player.pause();
         // Only STARTED becomes PAUSED; pausing from PREPARED, for example, leaves the state at
         // PREPARED.
         if (this.state == STATE_STARTED) {
            this.state = STATE_PAUSED;
         }
      }
   }

   @Override
   public void release() {
      this.playing = false;
      // RELEASED is recorded even without a backend, whereas stop records STOPPED only when a
      // backend exists.
      this.state = STATE_RELEASED;
      if (this.player != null) {
         this.player.release();
      }
   }

   @Override
   public void seekTo(int msec) {
      if (this.player != null) {
         this.player.seekTo(msec);
      }
   }

   @Override
   public void start() {
      if (this.player != null) {
         this.player.start();
         this.state = STATE_STARTED;
      }
   }

   @Override
   public void stop() {
      // playing is cleared even when there is no backend.
      this.playing = false;
      if (this.player != null) {
         this.player.stop();
         this.state = STATE_STOPPED;
      }
   }

   @Override
   public int getState() {
      return this.state;
   }

   @Override
   public boolean isPreparing() {
      return this.state == STATE_PREPARING;
   }

   @Override
   public boolean isActive() {
      int current = this.state;
      // Needs a backend as well as a started or paused state.
      return this.player != null && (current == STATE_STARTED || current == STATE_PAUSED);
   }

   @Override
   public void setPlaying(boolean playing) {
      this.playing = playing;
   }

   @Override
   public void setTrack(int type, int index) {
      if (this.player != null) {
         this.player.selectTrack(type, index);
      }
   }

   /** The platform backend has no mute of its own, so it is muted through its volumes. */
   @Override
   public boolean supportsVolume() {
      return isMediaPlayerWrapper();
   }

   @Override
   public int getBufferedDuration() {
      if (this.player == null) {
         return 0;
      }
      // Example: a duration of 120000 ms at 40 percent gives 48000 ms. The long arithmetic keeps a
      // large product such as 30000000 × 100 from overflowing an int.
      return (int) ((long) this.player.getDuration() * this.bufferedPercent / 100L);
   }

   @Override
   public void setCustomSource(IMediaDataSource source, int mode) {
      // Both values are stored first; the source reaches the backend only when the backend and the
      // source are both non-null, and mode is not passed on.
      this.customSource = source;
      this.customSourceMode = mode;
      if (this.player != null && source != null) {
         try {
            this.player.setDataSource(source);
            this.state = STATE_INITIALIZED;
         } catch (IOException | RuntimeException e) {
            this.state = STATE_ERROR;
         }
      }
   }

   @Override
   public boolean isMute() {
      // Returns the tracked flag without asking the backend.
      return this.muted;
   }
}
