/*
 * Wraps an Android AudioTrack for native code. setSampleInfo must come before open, because
 * initAudioTrack builds the track from sampleRate, channelCount and bitsPerSample. start, stop,
 * pause and resume drive playback. write feeds PCM bytes and counts them in writtenBytes.
 * Position, latency and end-of-stream delay come from that count, the track's head position, and
 * an optional smoothing clock on API 21+. If the head position sticks at zero for 200 ms while
 * playing, write rebuilds and restarts the track. Old tracks may be released on a background
 * executor, with an 80 ms minimum lifetime on one flagged device.
 */
package com.ss.ttm.player;

import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;
import android.os.ConditionVariable;
import android.os.SystemClock;

import app.media.player.core.ClickContainer;
import app.media.player.core.FileChannelCloser;
import app.device2.DeviceInfo;
import app.player.util.BackgroundExecutor;

import java.lang.reflect.Method;
import java.util.Locale;

@Keep
public class AJVoice
  implements AudioTrack.OnPlaybackPositionUpdateListener
{
  public static String deviceName;
  public static final int SDK_INT = Build.VERSION.SDK_INT;
  public static final String TAG = AJVoice.class.getSimpleName();
  /**
   * Set once by the constructor for one specific device name, so releaseTrack waits until the
   * track has existed at least 80 ms after start.
   */
  public static boolean needsReleaseDelay;
  public AudioManager audioManager;
  public AudioTrack audioTrack;
  /**
   * audioFormat holds the AudioTrack encoding (2 or 3), while bitsPerSample holds 1 or 2 and is
   * mapped onto it by initAudioTrack.
   */
  public int audioFormat = 2;
  public int bitsPerSample = 2;
  public int bufferDurationMs;
  public int channelConfig;
  public int channelCount = 2;
  public long lastLatencyUpdateMs;
  /**
   * -1 means no flag is current, so the next write treats its flag as changed.
   */
  public int lastFlag = -1;
  public long lastPlaybackHeadPosition;
  public int latency;
  public Method latencyMethod;
  @Keep
  private long mNativeObject;
  public int maxVolume;
  /**
   * Starts true, so write drops data and returns 0 until start has run; only stop sets it back.
   */
  public volatile boolean paused = true;
  /**
   * -1 means unanchored; the next timestamped write sets it from that write's pts, and
   * getCurrentPositionMs adds it to the clock position.
   */
  public int positionBaseMs = -1;
  public TTPlayer player;
  public int sampleRate = 44100;
  public int sessionId = -1;
  public int smoothClockMode;
  public ClickContainer smoothClock;
  public long startTimeMs;
  /**
   * Marker for no stall in progress; getPlaybackPosition replaces it with the time the head first
   * read zero.
   */
  public long stallStartMs = -9223372036854775807L;
  public int streamType = 3;
  public int trackBufferSize;
  /**
   * -1 means no volume has been set; getVolume then queries the stream and open skips reapplying
   * it.
   */
  public float volume = -1.0F;
  /**
   * Created open by setAudioTrackSmoothClock; the timestamped write closes it while the old track
   * is released on a background thread.
   */
  public ConditionVariable writeBlock;
  public long writtenBytes;
  
  @CalledByNative
  public AJVoice()
  {
    // deviceName is only filled on the first construction, so the device check runs once per
    // process.
    if ((deviceName == null) && (deviceName = Build.DEVICE).equals("OnePlus6T")) {
      needsReleaseDelay = true;
    }
  }
  
  /**
   * Returns bytes per frame: 2 bytes per sample for encoding 2 and 1 byte for encoding 3, so
   * stereo 16-bit gives 4. Any other encoding throws IllegalArgumentException.
   */
  public static int getFrameSize(int encoding, int channels)
  {
    if (encoding != 2)
    {
      if (encoding == 3) {
        return channels;
      }
      throw new IllegalArgumentException();
    }
    return channels * 2;
  }
  
  /**
   * Returns the track's head position in frames, or 0 when the play state is 1 (stopped). It also
   * drives stall detection for isStalled.
   */
  public final long getPlaybackPosition()
  {
    int playState = audioTrack.getPlayState();
    if (playState == 1) {
      return 0L;
    }
    // The head position is read as an unsigned 32-bit count, so a negative int becomes a large
    // positive frame count.
    long position = audioTrack.getPlaybackHeadPosition() & 0xFFFFFFFFL;
    // A zero head while playing (state 3), after a positive reading, counts as a stall. The first
    // such read stamps stallStartMs, and the last good position is returned meanwhile.
    if ((position == 0L) && (lastPlaybackHeadPosition > 0L) && (playState == 3))
    {
      if (stallStartMs == -9223372036854775807L) {
        stallStartMs = SystemClock.elapsedRealtime();
      }
      return lastPlaybackHeadPosition;
    }
    stallStartMs = -9223372036854775807L;
    lastPlaybackHeadPosition = position;
    return position;
  }
  
  /**
   * Frames first, then milliseconds. Example: 176400 bytes, stereo 16-bit at 44100 Hz gives 44100
   * frames and 1000 ms.
   */
  public final long getWrittenDurationMs()
  {
    return writtenBytes / getFrameSize(audioFormat, channelCount) * 1000L / sampleRate;
  }
  
  /**
   * True only when a stall has lasted at least 200 ms and something has been written; write then
   * rebuilds the track.
   */
  public final boolean isStalled()
  {
    return (stallStartMs != -9223372036854775807L) && (writtenBytes > 0L) && (SystemClock.elapsedRealtime() - stallStartMs >= 200L);
  }
  
  /**
   * Swallows both the optional sleep and release failures, so callers never see an exception from
   * here.
   */
  public void releaseTrack(AudioTrack track)
  {
    if (track == null) {
      return;
    }
    try
    {
      if (needsReleaseDelay)
      {
        // keep at least 80 ms between starting and releasing the track
        long elapsed = SystemClock.elapsedRealtime() - startTimeMs;
        if (elapsed <= 80L) {
          Thread.sleep(80L - elapsed);
        }
      }
    }
    catch (Exception e) {}
    try
    {
      track.release();
    }
    catch (Exception e) {}
  }
  
  /**
   * Builds a streaming AudioTrack from the current sample info. Returns 0 on success, -1 for an
   * unsupported channel count or a constructor failure, and -12 for a sample size other than 1 or
   * 2. It returns getMinBufferSize's own value when that is not positive, -10 if the buffer cannot
   * be allocated, and -3 if the track does not initialize. player must already be set, since its
   * context supplies the AudioManager.
   */
  public final int initAudioTrack()
  {
    AudioManager manager = (AudioManager)player.context.getSystemService("audio");
    audioManager = manager;
    if (manager != null) {
      maxVolume = manager.getStreamMaxVolume(streamType);
    }
    int channels = channelCount;
    // channel count to AudioFormat channel mask
    int config;
    // Only counts 1 to 8 have a mask; any other count yields 0 and the method returns -1.
    switch (channels)
    {
    case 1: 
      config = 4;
      break;
    case 2: 
      config = 12;
      break;
    case 3: 
      config = 28;
      break;
    case 4: 
      config = 204;
      break;
    case 5: 
      config = 220;
      break;
    case 6: 
      config = 252;
      break;
    case 7: 
      config = 1276;
      break;
    case 8: 
      config = 6396;
      break;
    default: 
      config = 0;
    }
    channelConfig = config;
    if (config == 0)
    {
      String.format(Locale.US, "not supoort channel:%d", Integer.valueOf(channels));
      return -1;
    }
    // Sample size 1 selects encoding 3 and size 2 selects encoding 2, matching the byte widths
    // used by getFrameSize.
    int sampleSize = bitsPerSample;
    if (sampleSize == 1)
    {
      audioFormat = 3;
    }
    else
    {
      if (sampleSize != 2) {
        return -12;
      }
      audioFormat = 2;
    }
    // The track buffer is the platform minimum for this rate, mask and encoding, and
    // trackBufferSize reports it to native code.
    int minBufferSize = AudioTrack.getMinBufferSize(sampleRate, config, audioFormat);
    if (minBufferSize <= 0) {
      return minBufferSize;
    }
    trackBufferSize = minBufferSize;
    try
    {
      // make sure a buffer of this size can be allocated
      byte[] probe = new byte[minBufferSize];
    }
    catch (OutOfMemoryError e)
    {
      return -10;
    }
    // Example: a 7056-byte buffer, stereo 16-bit at 44100 Hz, is 1764 frames, or 40 ms;
    // getEOSDelayMs subtracts this from latency.
    bufferDurationMs = minBufferSize / getFrameSize(audioFormat, channelCount) * 1000 / sampleRate;
    try
    {
      // With sessionId -1 the platform assigns a session, and getSessionId later reads it back
      // from the track.
      if (sessionId == -1) {
        audioTrack = new AudioTrack(streamType, sampleRate, channelConfig, audioFormat, minBufferSize, 1);
      } else {
        audioTrack = new AudioTrack(streamType, sampleRate, channelConfig, audioFormat, minBufferSize, 1, sessionId);
      }
    }
    catch (Throwable e)
    {
      return -1;
    }
    // State 1 is initialized. Otherwise the track is released and the field nulled on every path,
    // so later calls see no track.
    if (audioTrack.getState() != 1)
    {
      try
      {
        audioTrack.release();
      }
      catch (Exception e)
      {
        audioTrack = null;
        return -3;
      }
      catch (Throwable e)
      {
        audioTrack = null;
        return -3;
      }
      audioTrack = null;
      return -3;
    }
    return 0;
  }
  
  /**
   * Clears every counter tied to the old track so the new one starts with no written bytes, stall,
   * latency or volume history. Then it returns initAudioTrack's code; callers must call start
   * themselves.
   */
  public final int recreateTrack()
  {
    writtenBytes = 0L;
    latency = 0;
    stallStartMs = -9223372036854775807L;
    lastLatencyUpdateMs = 0L;
    lastPlaybackHeadPosition = 0L;
    volume = -1.0F;
    // The field is detached before flushing, so a failure while releasing cannot leave a
    // half-released track in use. A null track just raises an exception that is caught.
    AudioTrack oldTrack = audioTrack;
    audioTrack = null;
    try
    {
      oldTrack.flush();
      oldTrack.release();
    }
    catch (Exception e) {}
    catch (Throwable e)
    {
      initAudioTrack();
      throw e;
    }
    return initAudioTrack();
  }
  
  /**
   * Nulls the field at once, then releases the old track on the background executor, keeping
   * releaseTrack's possible sleep off the caller. It falls back to releasing inline if scheduling
   * fails.
   */
  @CalledByNative
  public void close()
  {
    final AudioTrack oldTrack = audioTrack;
    if (oldTrack != null)
    {
      audioTrack = null;
      try
      {
        BackgroundExecutor.execute(new Runnable()
        {
          public void run()
          {
            AJVoice.this.releaseTrack(oldTrack);
          }
        });
        return;
      }
      catch (Throwable e)
      {
        releaseTrack(oldTrack);
      }
    }
  }
  
  /**
   * Clears the smoothing clock's averages and detaches its track, so getCurrentPositionMs returns
   * 0 until startClock runs again. positionBaseMs goes back to -1, so the next timestamped write
   * re-anchors it.
   */
  @CalledByNative
  public void flush()
  {
    try
    {
      ClickContainer clock = smoothClock;
      if (clock != null)
      {
        clock.positionSumUs = 0L;
        clock.sampleCount = 0;
        clock.sampleIndex = 0;
        clock.lastSampleTimeUs = 0L;
        clock.track = null;
        clock.timestampHelper = null;
      }
      positionBaseMs = -1;
      audioTrack.flush();
      // Reached only if the track flush succeeded, so a missing track leaves writtenBytes
      // unchanged.
      if (writtenBytes > 0L) {
        writtenBytes = 0L;
      }
    }
    catch (Throwable e) {}
  }
  
  /**
   * Returns position in ms as positionBaseMs plus the smoothed clock position, and 0 when no clock
   * track or helper is attached. While playing, it refreshes the averaged offset, the timestamp
   * state and the volume offset before computing.
   */
  @CalledByNative
  public int getCurrentPositionMs()
  {
    ClickContainer clock = smoothClock;
    if ((clock != null) && (clock.track != null) && (clock.timestampHelper != null))
    {
      int baseMs = positionBaseMs;
      if (clock.track.getPlayState() == 3)
      {
        long positionUs = clock.getTrackPositionUs();
        if (positionUs != 0L)
        {
          long nowUs = System.nanoTime() / 1000L;
          // keep a ring of the last 10 position offsets and average them
          if (nowUs - clock.lastSampleTimeUs >= 30000L)
          {
            long[] samples = clock.samples;
            int index = clock.sampleIndex;
            // Each sample is track position minus wall time. Averaging these offsets and adding
            // the current time back gives a position with less jitter.
            samples[index] = (positionUs - nowUs);
            clock.sampleIndex = ((index + 1) % 10);
            int count = clock.sampleCount;
            if (count < 10) {
              clock.sampleCount = (count + 1);
            }
            clock.lastSampleTimeUs = nowUs;
            clock.positionSumUs = 0L;
            int i = 0;
            for (;;)
            {
              int total = clock.sampleCount;
              if (i >= total) {
                break;
              }
              long sum = clock.positionSumUs;
              // Each sample is divided by the count before summing, which avoids overflow.
              // Example: offsets -1000 and -1200 give -500 + -600 = -1100 µs.
              clock.positionSumUs = (clock.samples[i] / total + sum);
              i++;
            }
          }
          if (!clock.skipTimestamp)
          {
            FileChannelCloser helper = clock.timestampHelper;
            FileChannelCloser.BuilderOptions options = helper.options;
            boolean hasTimestamp;
            // getTimestamp is polled no more often than checkIntervalUs; between polls
            // hasTimestamp stays false.
            if ((options != null) && (nowUs - helper.lastCheckUs >= helper.checkIntervalUs))
            {
              helper.lastCheckUs = nowUs;
              hasTimestamp = options.track.getTimestamp(options.timestamp);
              if (hasTimestamp)
              {
                long framePosition = options.timestamp.framePosition;
                // A frame position smaller than the last one counts as a 32-bit wrap. Example:
                // last 4294967000, now 100 gives wrapCount 1 and unwrapped 100 + 4294967296.
                if (options.lastFramePos > framePosition) {
                  options.wrapCount += 1L;
                }
                options.lastFramePos = framePosition;
                options.unwrappedPos = (framePosition + (options.wrapCount << 32));
              }
              switch (helper.state)
              {
              // State 0 waits for a first timestamp. One older than the state's start is ignored,
              // a valid one records its position and moves to 1, and none within 500 ms moves to
              // 3.
              case 0: 
                if (hasTimestamp)
                {
                  FileChannelCloser.BuilderOptions current = helper.options;
                  if (current.timestamp.nanoTime / 1000L < helper.stateStartUs)
                  {
                    hasTimestamp = false;
                  }
                  else
                  {
                    helper.lastUnwrappedPos = current.unwrappedPos;
                    helper.setState(1);
                  }
                }
                else if (nowUs - helper.stateStartUs > 500000L)
                {
                  helper.setState(3);
                }
                break;
              // State 1 moves to 2 once the unwrapped position advances past the recorded one;
              // losing the timestamp calls resetState.
              case 1: 
                if (hasTimestamp)
                {
                  if (helper.options.unwrappedPos > helper.lastUnwrappedPos) {
                    helper.setState(2);
                  }
                }
                else
                {
                  helper.resetState();
                }
                break;
              case 2: 
                if (!hasTimestamp) {
                  helper.resetState();
                }
                break;
              // State 3 calls resetState as soon as a timestamp appears again; state 4 keeps its
              // state here.
              case 3: 
                if (hasTimestamp) {
                  helper.resetState();
                }
                break;
              case 4: 
                break;
              default: 
                throw new IllegalStateException();
              }
            }
            else
            {
              hasTimestamp = false;
            }
            if (hasTimestamp)
            {
              FileChannelCloser.BuilderOptions current = helper.options;
              long timestampUs = current != null ? current.timestamp.nanoTime / 1000L : -9223372036854775807L;
              long timestampPos = current != null ? current.unwrappedPos : -1L;
              // A timestamp more than 5 s from wall time, or from the track-derived position,
              // forces state 4. A consistent one lets state 4 reset.
              if (Math.abs(timestampUs - nowUs) > 5000000L) {
                helper.setState(4);
              } else if (Math.abs(clock.toPositionUs(timestampPos) - positionUs) > 5000000L) {
                helper.setState(4);
              } else if (helper.state == 4) {
                helper.resetState();
              }
            }
            if (clock.volumeEnabled)
            {
              Method method = clock.volumeMethod;
              if ((method != null) && (nowUs - clock.lastVolumeUpdateUs >= 500000L))
              {
                try
                {
                  // The reflected method's integer result is taken as milliseconds minus
                  // volumeBaseUs, clamped at 0 and dropped to 0 above 5 s. It refreshes at most
                  // every 500 ms, and a failing call disables it.
                  clock.volumeOffsetUs = ((Integer)method.invoke(clock.track, new Object[0])).intValue() * 1000L - clock.volumeBaseUs;
                  clock.volumeOffsetUs = Math.max(clock.volumeOffsetUs, 0L);
                  if (clock.volumeOffsetUs > 5000000L) {
                    clock.volumeOffsetUs = 0L;
                  }
                }
                catch (Exception e)
                {
                  clock.volumeMethod = null;
                }
                clock.lastVolumeUpdateUs = nowUs;
              }
            }
          }
        }
      }
      long currentUs = System.nanoTime() / 1000L;
      FileChannelCloser stateHelper = clock.timestampHelper;
      int state = stateHelper.state;
      long resultUs;
      // In states 1 and 2 the position comes from the timestamp frame position. State 2 also adds
      // the wall time elapsed since that timestamp.
      if ((state == 1) || (state == 2))
      {
        FileChannelCloser.BuilderOptions options = stateHelper.options;
        resultUs = clock.toPositionUs(options != null ? options.unwrappedPos : -1L);
        if (stateHelper.state == 2)
        {
          FileChannelCloser.BuilderOptions current = stateHelper.options;
          resultUs += currentUs - (current != null ? current.timestamp.nanoTime / 1000L : -9223372036854775807L);
        }
      }
      else
      {
        // Otherwise it uses the raw track position when no offsets are sampled yet, else now plus
        // the averaged offset. Example: now 10,000,000 µs plus offset -9,500,000 gives 500 ms
        // before positionBaseMs is added.
        resultUs = (clock.sampleCount == 0 ? clock.getTrackPositionUs() : currentUs + clock.positionSumUs) - clock.volumeOffsetUs;
      }
      return baseMs + (int)(resultUs / 1000L);
    }
    return 0;
  }
  
  /**
   * Written duration minus played duration, plus latency minus buffer length when latency is
   * positive. Example: 1000 ms written, 22050 frames played at 44100 Hz, latency 60, buffer 40
   * gives 1000 - 500 + 20 = 520 ms.
   */
  @CalledByNative
  public int getEOSDelayMs()
  {
    return (int)(getWrittenDurationMs() - getPlaybackPosition() * 1000L / sampleRate + (long)(getLatency() > 0 ? latency - bufferDurationMs : 0));
  }
  
  @CalledByNative
  public int getLatency()
  {
    // Called only for its side effect of updating stall tracking.
    getPlaybackPosition();
    if (latencyMethod != null)
    {
      long nowMs = System.nanoTime() / 1000000L;
      // The reflected getLatency is refreshed at most every 500 ms. Values are clamped at 0 and
      // dropped to 0 above 5000 ms, and a failing call disables further lookups.
      if (nowMs - lastLatencyUpdateMs > 500L)
      {
        try
        {
          latency = ((Integer)latencyMethod.invoke(audioTrack, new Object[0])).intValue();
          latency = Math.max(latency, 0);
          if (latency > 5000) {
            latency = 0;
          }
        }
        catch (Exception e)
        {
          latencyMethod = null;
        }
        lastLatencyUpdateMs = nowMs;
      }
    }
    return latency;
  }
  
  @CalledByNative
  public int getMaxVolume()
  {
    return maxVolume;
  }
  
  @CalledByNative
  public int getSessionId()
  {
    if ((sessionId == -1) && (audioTrack != null)) {
      return audioTrack.getAudioSessionId();
    }
    return sessionId;
  }
  
  @CalledByNative
  public int getTrackBufferSize()
  {
    return trackBufferSize;
  }
  
  /**
   * Falls back from the cached volume to the stream's current index. After that it uses a quarter
   * of the stream maximum, then 10.
   */
  @CalledByNative
  public float getVolume()
  {
    if (volume != -1.0F) {
      return volume;
    }
    int streamVolume = -1;
    int streamMaxVolume = 0;
    if ((player != null) && (volume == -1.0F) && (audioManager != null)) {
      try
      {
        streamMaxVolume = audioManager.getStreamMaxVolume(streamType);
        streamVolume = audioManager.getStreamVolume(streamType);
      }
      catch (Exception e) {}
    }
    if (streamVolume >= 0) {
      return streamVolume;
    }
    if (streamMaxVolume > 0) {
      return streamMaxVolume / 4;
    }
    return 10.0F;
  }
  
  /**
   * Stores the player first, because initAudioTrack reads its context. A volume set before opening
   * is applied once the track exists, and a missing getLatency method leaves latency at 0.
   */
  @CalledByNative
  public int open(long handle, TTPlayer ttPlayer)
  {
    player = ttPlayer;
    int result = initAudioTrack();
    if (result == 0)
    {
      if (volume != -1.0F) {
        setVolume(volume, volume);
      }
      try
      {
        latencyMethod = AudioTrack.class.getMethod("getLatency", new Class[0]);
        return result;
      }
      catch (NoSuchMethodException e) {}
    }
    return result;
  }
  
  /**
   * Unlike stop, pause leaves the paused flag unchanged, so write keeps accepting data.
   */
  @CalledByNative
  public void pause()
  {
    try
    {
      ClickContainer clock = smoothClock;
      if (clock != null) {
        clock.pauseClock();
      }
      audioTrack.pause();
      return;
    }
    catch (Throwable e) {}
  }
  
  /**
   * Restarts the smoothing clock on the current track and resets its timestamp helper before
   * playing again.
   */
  @CalledByNative
  public void resume()
  {
    try
    {
      if (smoothClock != null)
      {
        smoothClock.startClock(audioTrack, audioFormat, getFrameSize(audioFormat, channelCount), trackBufferSize);
        smoothClock.timestampHelper.resetState();
      }
      audioTrack.play();
      return;
    }
    catch (Throwable e) {}
  }
  
  /**
   * Below API 21 nothing changes. A positive mode creates the clock and the write gate used by the
   * timestamped write.
   */
  @CalledByNative
  public void setAudioTrackSmoothClock(int mode)
  {
    if (DeviceInfo.sdkVersion < 21) {
      return;
    }
    smoothClockMode = mode;
    if (mode > 0)
    {
      smoothClock = new ClickContainer(null);
      writeBlock = new ConditionVariable(true);
    }
  }
  
  /**
   * Only rate, channel count and sample size are kept; they take effect at the next
   * initAudioTrack.
   */
  @CalledByNative
  public void setSampleInfo(int format, int rate, int channels, int channelLayout, int bitrate, int sampleSize)
  {
    sampleRate = rate;
    channelCount = channels;
    bitsPerSample = sampleSize;
  }
  
  /**
   * Once open, a new session id rebuilds the track and restarts it if the rebuild succeeds.
   */
  @CalledByNative
  public void setSessionId(int id)
  {
    sessionId = id;
    if (player == null) {
      return;
    }
    if (recreateTrack() == 0) {
      start();
    }
  }
  
  @CalledByNative
  public void setStreamType(int type)
  {
    streamType = type;
    if (player == null) {
      return;
    }
    if (recreateTrack() == 0) {
      start();
    }
  }
  
  /**
   * From API 21, setVolume applies the left gain to all channels and right is ignored.
   */
  @CalledByNative
  public void setTrackVolume(float left, float right)
  {
    AudioTrack track = audioTrack;
    if (track == null) {
      return;
    }
    if (SDK_INT < Build.VERSION_CODES.LOLLIPOP)
    {
      track.setStereoVolume(left, right);
      return;
    }
    track.setVolume(left);
  }
  
  /**
   * left is clamped to maxVolume. Only a specific marker value of right, with a live track, sets
   * the track's stereo gain. Otherwise the stream volume index is set, and the clamped value is
   * cached in volume.
   */
  @CalledByNative
  public void setVolume(float left, float right)
  {
    try
    {
      if (maxVolume < left) {
        left = maxVolume;
      }
      if ((right == -1048575.0F) && (audioTrack != null)) {
        audioTrack.setStereoVolume(left, right);
      } else if (audioManager != null) {
        audioManager.setStreamVolume(streamType, (int)left, 0);
      }
      volume = left;
      return;
    }
    catch (Exception e) {}
  }
  
  /**
   * Returns -2 without a track and -3 if playing fails; paused is cleared before the attempt
   * either way.
   */
  @CalledByNative
  public int start()
  {
    if (audioTrack == null) {
      return -2;
    }
    paused = false;
    try
    {
      if (smoothClock != null) {
        smoothClock.startClock(audioTrack, audioFormat, getFrameSize(audioFormat, channelCount), trackBufferSize);
      }
      audioTrack.play();
      // Resetting lastFlag makes the next write treat its flag as new.
      lastFlag = -1;
      if (needsReleaseDelay) {
        // Only the flagged device records the start time that releaseTrack measures its 80 ms
        // from.
        startTimeMs = SystemClock.elapsedRealtime();
      }
      return 0;
    }
    catch (Throwable e) {}
    return -3;
  }
  
  @CalledByNative
  public void stop()
  {
    if (paused) {
      return;
    }
    paused = true;
    try
    {
      ClickContainer clock = smoothClock;
      if (clock != null) {
        clock.pauseClock();
      }
      audioTrack.pause();
      return;
    }
    catch (Throwable e) {}
  }
  
  /**
   * Returns bytes written, 0 while paused, -10 for null or empty data, and -1 if write throws. A
   * negative track result is passed through, and a failed restart after a stall returns start's
   * code.
   */
  @CalledByNative
  public int write(byte[] data, int offset, int size, int flag)
  {
    if ((data != null) && (data.length != 0))
    {
      if (paused) {
        return 0;
      }
      // A new flag discards data already queued in the track, but only once something has been
      // written.
      if (lastFlag != flag)
      {
        lastFlag = flag;
        if (writtenBytes > 0L) {
          audioTrack.flush();
        }
      }
      int written;
      try
      {
        written = audioTrack.write(data, offset, size);
      }
      catch (Exception e)
      {
        e.printStackTrace();
        return -1;
      }
      if (written < 0) {
        return written;
      }
      writtenBytes += written;
      int result = 0;
      // After each successful write a stall of 200 ms or more rebuilds and restarts the track.
      if ((isStalled()) && (recreateTrack() == 0)) {
        result = start();
      }
      return result != 0 ? result : written;
    }
    return -10;
  }
  
  /**
   * Like the untimed write, but keeps positionBaseMs aligned with ptsMs. With a smoothing clock it
   * swaps in a new track on a flag change instead of flushing.
   */
  @CalledByNative
  public int write(byte[] data, int offset, int size, int flag, long ptsMs)
  {
    if ((data != null) && (data.length != 0))
    {
      if (paused) {
        return 0;
      }
      if (lastFlag != flag)
      {
        lastFlag = flag;
        ClickContainer clock = smoothClock;
        // With a smoothing clock, a flag change after data was written pauses playback and resets
        // the clock. It releases the old track on a background thread, blocks until that finishes,
        // then builds and starts a new track.
        if ((clock != null) && (writeBlock != null))
        {
          if (writtenBytes > 0L)
          {
            if (clock.track.getPlayState() == 3) {
              audioTrack.pause();
            }
            ClickContainer current = smoothClock;
            current.positionSumUs = 0L;
            current.sampleCount = 0;
            current.sampleIndex = 0;
            current.lastSampleTimeUs = 0L;
            current.track = null;
            current.timestampHelper = null;
            positionBaseMs = -1;
            writeBlock.close();
            writtenBytes = 0L;
            final AudioTrack oldTrack = audioTrack;
            audioTrack = null;
            // release the old track off this thread and wait until it is done
            BackgroundExecutor.execute(new Runnable()
            {
              public void run()
              {
                try
                {
                  oldTrack.flush();
                  oldTrack.release();
                }
                finally
                {
                  // Opening in finally releases the blocked writer even if flush or release
                  // throws.
                  writeBlock.open();
                }
              }
            });
            writeBlock.block();
            initAudioTrack();
            start();
            // start resets lastFlag to -1, so the flag is stored again to stop the next write from
            // rebuilding once more.
            lastFlag = flag;
          }
        }
        else if (writtenBytes > 0L)
        {
          audioTrack.flush();
        }
      }
      int baseMs = positionBaseMs;
      // The first timestamped write anchors the base to its pts, with negative values clamped to
      // 0.
      if (baseMs == -1)
      {
        positionBaseMs = ((int)Math.max(0L, ptsMs));
      }
      else
      {
        // Drift over 200 ms between pts and base plus written duration moves the base. Example:
        // base 1000 and 2000 ms written expect 3000; a pts of 3500 shifts the base to 1500.
        long expectedMs = getWrittenDurationMs() + baseMs;
        if (Math.abs(expectedMs - ptsMs) > 200L) {
          positionBaseMs = ((int)(positionBaseMs + (ptsMs - expectedMs)));
        }
      }
      int written;
      try
      {
        written = audioTrack.write(data, offset, size);
      }
      catch (Exception e)
      {
        e.printStackTrace();
        return -1;
      }
      if (written < 0) {
        return written;
      }
      writtenBytes += written;
      int result = 0;
      if ((isStalled()) && (recreateTrack() == 0))
      {
        result = start();
        // Restores the flag that start just reset, for the same reason as after the flag-change
        // rebuild.
        lastFlag = flag;
      }
      return result != 0 ? result : written;
    }
    return -10;
  }
  
  public void onMarkerReached(AudioTrack track) {}
  
  public void onPeriodicNotification(AudioTrack track) {}
}
