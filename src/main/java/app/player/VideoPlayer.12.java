package app.player;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import app.common.report.ReportUtils;
import media.player.core.MediaPlayer2;
import j.t.g.j0.buffer.PendingList;
import app.player.control.ControlHelper;
import app.media.info.DrmProxy;
import app.media.info.MediaInfo;
import app.media.info.SourceEntry;
import app.player.info.VideoInfo;
import app.player.live.LiveSource;
import app.player.stats.EventReporter;
import app.player.stats.EventSink;
import app.player.stats.PlaybackStats;
import app.player.stats.StatsListener;
import app.player.stats.VideoEventLogger;
import app.player.util.PlayerError;
import app.player.util.UrlUtils;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.Set;

/**
 * Player state and its error recovery. Most fields are public and are read or changed directly by
 * handleError.
 */
public class VideoPlayer {
   public static int[] dimensions;
   public Runnable pendingTask;
   public Handler handler;
   public ControlHelper controlHelper;
   public int playState;
   public MediaInfo mediaInfo;
   public String backupUrl;
   public MediaPlayer2 mediaPlayer;
   public VideoInfo videoInfo;
   public String playUrl;
   public int targetFps = 30;
   public Set<Integer> errorCodes = new HashSet<>();
   public int retryDelayMs = 500;
   public int lastErrorCode = -1;
   public int errorCode;
   public String cacheKey;
   public boolean prepared;
   public boolean bashEnabled;
   public boolean hardwareDecodeEnabled;
   public boolean asyncInitEnabled;
   public boolean loopEnabled;
   public boolean muted;
   public boolean released;
   public int bufferingTimeoutMs;
   public int networkTimeoutMs;
   public int videoWidth;
   public int videoHeight;
   public int bitrate;
   public int bitrateIndex;
   public int audioBitrate;
   public int frameCacheSize;
   public int frameBufferSize;
   public int seekRetryCount;
   public int apiVersion;
   public String cdnHost;
   public int codecType;
   public int rotation;
   public int aspectWidth;
   public int aspectHeight;
   public int dnsTimeMs;
   public int adaptStatus;
   public float playbackRate;
   public float brightness;
   public float leftVolume;
   public float rightVolume;
   public float volumeScale;
   public int audioVolume;
   public boolean volumeChanged;
   public int loopStartMs;
   public int loopEndMs;
   public int startTimeOffsetMs;
   public int audioRequestCount;
   public boolean isPrepared2;
   public boolean dashEnabled;
   public boolean dashAbrEnabled;
   public int savedPosition;
   public long startTimeMs;
   public long prepareTimeMs;
   public long firstFrameTimeMs;
   public boolean isStopped2;
   public boolean prepared2;
   public int currentStrategy;
   public int codecFlags2;
   public int codecType2;
   public int codecFlags;
   public boolean closedGop;
   public String decoderName;
   public boolean autoPlay;
   public String directUrl;
   public boolean disableFapi;
   public String dataSource;
   public boolean liveStream;
   public LiveSource liveSource;
   public boolean isRetryPending;
   public PendingSource pendingSource;
   public int errorRetryCount;
   public int resumeState;
   public boolean isErrorHandled;
   public boolean buffering;
   public boolean autoRotate2;
   public boolean isDisabled;
   public int retryCount;
   public Queue<Bundle> messageQueue;
   public Map<Integer, String> errorMessages;
   public String fallbackHost;
   public boolean dropInvalid;
   public boolean isAttached;
   public boolean recoveryEnabled;
   public int recoveryAttempts;
   public int firstRecoveryValue;
   public int secondRecoveryValue;
   public boolean hdrEnabled;
   public UrlHolder urlHolder;
   public int mdlCacheClear;
   public List<String> cacheKeys;
   public DrmProxy drmHandler;
   public final PendingList pendingList;
   public String codecName2;
   public Resolution currentResolution;
   public Map<Resolution, Integer> callbackIndexMap;
   public Map<Integer, String> errorNames;
   public HashMap<String, String> headers;
   public EventSink eventSink;
   public EventReporter eventReporter;
   public MessageDispatcher eventDispatcher;

   // Deletes the numbered ".cach" files from the cache directory.
   public static class CacheCleaner implements Runnable {
      public Context context;

      public CacheCleaner(Context context) {
         this.context = context;
      }

      @Override
      public void run() {
         File[] files;
         // A null context, an unknown cache directory or an empty listing leave nothing to do.
         if (this.context != null) {
            String cacheDir = UrlUtils.getCacheDirectory(this.context);
            if (cacheDir != null) {
               File dir = new File(cacheDir);
               if (dir.exists() && dir.isDirectory() && (files = dir.listFiles()) != null && files.length != 0) {
                  for (File file : files) {
                     // Only regular files named with 1 to 15 digits plus ".cach" match. "123.cach"
                     // is deleted; "123.cache", "a1.cach" and subdirectories are not. A failed
                     // delete is ignored.
                     if (file.isFile() && file.getName().matches("^[0-9]{1,15}\\.cach$")) {
                        file.delete();
                     }
                  }
               }
            }
         }
      }
   }

   /**
    * getUrl returns backupUrl only while useBackup is set. setUrl clears that flag, so a new
    * primary url takes effect.
    */
   public class UrlHolder {
      public String url;
      public String backupUrl;
      public boolean useBackup;

      private UrlHolder() {
      }

      public String getUrl() {
         return this.useBackup ? this.backupUrl : this.url;
      }

      public void setUrl(String url) {
         this.url = url;
         this.useBackup = false;
      }
   }

   /**
    * Holds the player weakly, so a pending DRM callback does not keep it alive; the reference may
    * read as null later.
    */
   public static class DrmCallbackRef implements DrmProxy.DrmCallback {
      public final WeakReference<VideoPlayer> ownerRef;

      public DrmCallbackRef(VideoPlayer owner) {
         this.ownerRef = new WeakReference<VideoPlayer>(owner);
      }
   }

   /**
    * Picks a recovery strategy after a playback error and runs it, updating the retry counters and
    * error statistics along the way.
    */
   public void handleError(PlayerError error) {
      this.isDisabled = false;
      this.applyConfig();
      // A stopped player only resets playState; no retry is attempted.
      if (this.isStopped2) {
         this.playState = 0;
      } else {
         // Read before the apiVersion downgrade below, so the logged "apiver" is the version in
         // use when the error arrived.
         int version = this.apiVersion;
         int position = this.getCurrentPosition();
         // Runs only while isErrorHandled is false. It is set to true further down, so this block
         // does not run again while it stays set.
         if (!this.isErrorHandled) {
            // codecFlags2 is used only once: it is copied, then cleared.
            if (this.codecFlags2 != 0) {
               this.currentStrategy = this.codecFlags2;
               this.codecFlags2 = 0;
            } else if (this.isSoftwarePlayer() || !this.isSoftwarePlayer() && this.isPrepared2 && !this.prepared2) {
               // A position within 1000 ms of the saved one counts as no progress. For example,
               // with savedPosition 5000, position 4500 gives -500, so 0 is stored; position 3000
               // gives -2000, so 3000 is stored.
               if (this.savedPosition > 0 && position - this.savedPosition > -1000) {
                  this.currentStrategy = 0;
               } else {
                  this.currentStrategy = position;
               }
            }
         }

         // Computed before the player may be released below, since the release nulls mediaPlayer.
         // State 5 counts as active here and also triggers that release.
         boolean isPlaying = this.mediaPlayer != null && (this.mediaPlayer.isPlaying() || this.mediaPlayer.getState() == 3 || this.mediaPlayer.getState() == 4 || this.mediaPlayer.getState() == 5);
         // Forced to false for a non-software player with codecType2 2. This skips the h264
         // fallback and lets recovery go ahead.
         if (!this.isSoftwarePlayer() && this.codecType2 == 2) {
            isPlaying = false;
         }

         // A player in state 0, 2 or 5 is released here, and autoRotate2 records that it was.
         if (this.mediaPlayer != null
            && (this.mediaPlayer.getState() == 0 || this.mediaPlayer.getState() == 2 || this.mediaPlayer.getState() == 5)) {
            this.mediaPlayer.release();
            this.mediaPlayer = null;
            this.autoRotate2 = true;
         }

         // Both counters grow on every error that reaches here. With errorRetryCount, the second
         // error forces strategy 1 below and the third ends playback. resumeState ends playback
         // once it reaches targetFps, which is 30 by default.
         this.errorRetryCount++;
         this.resumeState++;
         this.playState = 4;
         error.toString();
         if (error.domain.equals("kTTVideoErrorDomainIntertrustDRM") && this.drmHandler != null) {
            this.drmHandler.stop();
         }

         // These codes end playback without a retry. This happens after the counters have been
         // raised and before any url is rewritten.
         if (error.code == -9939) {
            this.finishPlayback(error);
            return;
         }

         if (error.code == -9987) {
            this.finishPlayback(error);
            return;
         }

         if (error.code == -9988) {
            this.finishPlayback(error);
            return;
         }

         if (error.code == -9990) {
            this.finishPlayback(error);
            return;
         }

         if (this.errorRetryCount >= 3) {
            this.finishPlayback(error);
            return;
         }

         if (this.resumeState >= this.targetFps) {
            this.finishPlayback(error);
            return;
         }

         if (error.code == -9966) {
            this.finishPlayback(error);
            return;
         }

         // For an "mdl" url, setting 1004 is set to -1 and the url is passed through stripMdlUrl
         // before the retry. With disableFapi, dataSource is rewritten instead of the held url.
         String activeUrl = this.urlHolder.getUrl();
         if ((error.domain.equals("kTTVideoErrorDomainVideoOSPlayer") || error.domain.equals("kTTVideoErrorDomainVideoExoPlayer") || error.code == -499975)
            && !TextUtils.isEmpty(activeUrl)
            && activeUrl.startsWith("mdl")) {
            if (this.disableFapi && this.dataSource.startsWith("mdl")) {
               PlayerController.Holder.INSTANCE.setIntSetting(1004, -1);
               this.dataSource = PlayerController.Holder.INSTANCE.stripMdlUrl(this.dataSource);
            } else if (!TextUtils.isEmpty(activeUrl) && activeUrl.startsWith("mdl")) {
               PlayerController.Holder.INSTANCE.setIntSetting(1004, -1);
               String url = PlayerController.Holder.INSTANCE.stripMdlUrl(activeUrl);
               this.urlHolder.setUrl(url);
            } else if (error.domain.equals("kTTVideoErrorDomainVideoOSPlayer") || error.domain.equals("kTTVideoErrorDomainVideoExoPlayer")) {
               PlayerController.Holder.INSTANCE.setIntSetting(1004, -1);
            }
         }

         this.isErrorHandled = true;
         if (error.domain.equals("kTTVideoErrorDomainVideoOwnPlayer")) {
            this.buffering = true;
         }

         // Base strategy from the error domain: 1 runs playDirect, 2 advances the resolution index
         // and calls dispatchAction, 3 reopens the current source, and 0 ends playback. The checks
         // below overwrite it in order, and the last one that applies wins, so reordering them
         // changes the outcome.
         int strategy;
         if (!error.domain.equals("kTTVideoErrorDomainHTTPDNS") && !error.domain.equals("kTTVideoErrorDomainLocalDNS")) {
            if (error.domain.equals("kTTVideoErrorDomainFetchingInfo")) {
               strategy = 1;
            } else if (error.domain.equals("kTTVideoErrorDomainVideoOwnPlayer")) {
               if (error.code != -499988
                  && error.code != -499987
                  && error.code != -499986
                  && error.code != -499985
                  && error.code != -499899
                  && error.code != -499898
                  && error.code != -499896
                  && error.code != -499894
                  && error.code != -499893
                  && error.code != -499891
                  && error.code != 251658241
                  && error.code != -499799
                  && error.code != -499795
                  && error.code != -499794
                  && error.code != -499793
                  && error.code != -499792) {
                  if (error.isRetryable()) {
                     strategy = 3;
                  } else if (error.code == -499897) {
                     strategy = 1;
                  } else {
                     strategy = 2;
                  }
               } else {
                  strategy = 2;
               }
            } else {
               strategy = 2;
            }
         } else {
            strategy = 2;
         }

         // Falls back to h264 only when the player was active. Clearing these flags keeps the next
         // attempt on h264, and strategy 1 starts over through playDirect.
         if ((this.cacheKey.equals("bytevc1") || this.cacheKey.equals("bytevc2") || this.prepared || this.bashEnabled) && isPlaying) {
            this.cacheKey = "h264";
            this.prepared = false;
            this.bashEnabled = false;
            this.dropInvalid = false;
            this.isAttached = false;
            this.codecName2 = "h264";
            strategy = 1;
         }

         switch (error.code) {
            case -1094995529:
            case -499985:
            case -499978:
            case -499977:
               if (this.mdlCacheClear > 0) {
                  for (String key : this.cacheKeys) {
                     PlayerController controller = PlayerController.Holder.INSTANCE;
                     Objects.requireNonNull(controller);
                     if (TextUtils.isEmpty(key)) {
                        continue;
                     }
                     controller.cacheLock.lock();
                     controller.cacheLock.unlock();
                  }
               }
               break;
            case -499972:
            case -499970: {
               if (!this.recoveryEnabled) {
                  this.finishPlayback(error);
                  return;
               }
               PlaybackStats stats = ((VideoEventLogger) this.eventReporter).stats;
               if (stats != null && error.code != -1) {
                  // The first code seen stays in firstErrorCode; each later one overwrites
                  // lastErrorCode.
                  if (stats.firstErrorCode == -1) {
                     stats.firstErrorCode = error.code;
                  } else {
                     stats.lastErrorCode = error.code;
                  }
               }
               // This field is static, so the values are shared by every player instance.
               dimensions = new int[]{this.firstRecoveryValue, this.secondRecoveryValue};
               MediaInfo info = this.mediaInfo;
               if (info != null && info.hasEntries()) {
                  List<SourceEntry> entries = info.getEntries();
                  if (entries != null && entries.size() > 0) {
                     for (SourceEntry entry : entries) {
                        PlayerController controller = PlayerController.Holder.INSTANCE;
                        String key = entry.getValue(15);
                        Objects.requireNonNull(controller);
                        if (TextUtils.isEmpty(key)) {
                           continue;
                        }
                        controller.cacheLock.lock();
                        controller.cacheLock.unlock();
                     }
                  }
               }
               PlayerController controller = PlayerController.Holder.INSTANCE;
               controller.cacheLock.lock();
               controller.cacheLock.unlock();
               PlayerController.Holder.INSTANCE.setIntSetting(90, this.firstRecoveryValue);
               PlayerController.Holder.INSTANCE.setIntSetting(91, this.secondRecoveryValue);
               // Recovery is tried only when no earlier attempt is counted, the player is not
               // active, and the media has feature 106. The next such error resets the counter and
               // ends playback, so a later one may try again.
               if (this.recoveryAttempts == 0 && !isPlaying) {
                  if (this.mediaInfo != null && this.mediaInfo.hasFeature(106)) {
                     this.recoveryAttempts++;
                     this.isAttached = true;
                     strategy = 2;
                     break;
                  }
               }
               this.recoveryAttempts = 0;
               this.finishPlayback(error);
               return;
            }
            default:
               break;
         }

         // These codes are retried on the same source only when closedGop is set, after codecType2
         // is reset; otherwise playback ends.
         if (error.code == -499699 || error.code == -499698) {
            if (this.closedGop) {
               this.codecType2 = 0;
               strategy = 3;
            } else {
               this.finishPlayback(error);
               return;
            }
         }

         // HDR is turned off for these own-player codes, so later attempts run without it.
         if (this.hdrEnabled && error.domain.equals("kTTVideoErrorDomainVideoOwnPlayer") && (error.code == -499973 || error.code == -499983)) {
            this.hdrEnabled = false;
         }

         // On the second error the strategy is always 1. apiVersion drops from 2 to 1 only when
         // cdnHost is non-empty.
         if (this.errorRetryCount == 2) {
            if (this.apiVersion == 2 && !TextUtils.isEmpty(this.cdnHost)) {
               this.apiVersion = 1;
            }

            strategy = 1;
         }

         // Overrides everything above, including the strategy 1 forced on the second error.
         if (this.autoPlay || this.disableFapi) {
            strategy = 3;
         }

         // Consumed once: the flag is cleared, so only this error is redirected to strategy 1.
         if (this.isRetryPending) {
            this.isRetryPending = false;
            strategy = 1;
         }

         String currentUrl = this.urlHolder.url;
         if (!TextUtils.isEmpty(currentUrl) && currentUrl.startsWith("mem://bash")) {
            String.format("mem://bash/url_index:%d", this.callbackIndexMap.get(this.currentResolution));
         }

         if (strategy == 3 && !this.autoPlay && error.code == -2139062143) {
            this.mediaPlayer = null;
         }

         // The flag is cleared here, so a later error is handled as non-live.
         if (this.liveStream) {
            if (this.mediaInfo != null) {
               strategy = 2;
            } else {
               if (this.controlHelper != null) {
                  this.controlHelper.reset();
               }

               strategy = 1;
            }

            this.liveStream = false;
         }

         if (strategy != 0) {
            VideoEventLogger logger = (VideoEventLogger) this.eventReporter;
            Objects.requireNonNull(logger);
            // Counted only while at most one retry record exists.
            if (error.isPlaybackError() && logger.retryRecords.size() <= 1) {
               logger.errorCount++;
            }

            HashMap errorInfo = error.toMap();
            errorInfo.put("strategy", strategy);
            errorInfo.put("apiver", version);
            logger.errorInfoList.add(errorInfo);
            logger.recordError(error);
            logger.updateState();
            int loggerState = logger.playerState;
            if (loggerState == 3) {
               logger.sessionRecord.errorCounters.errorsWhilePlaying++;
            }

            if (loggerState == 4) {
               logger.globalRecord.stateCounters.errorsWhilePaused++;
            }

            // Records the gap since the previous error, together with that error's code and
            // strategy. The first error only stores its own time. For example, a previous error at
            // 10000 and now 10750 give c = 750.
            long currentTimeMillis = System.currentTimeMillis();
            if (logger.lastError != null) {
               long lastErrorTime = logger.lastErrorTime;
               if (lastErrorTime > 0L) {
                  long interval = currentTimeMillis - lastErrorTime;
                  HashMap record = new HashMap<>();
                  StatsListener listener = logger.listener;
                  int option = listener != null ? ((StatsListenerImpl) listener).getIntOption(67) : -1;
                  record.put("ec", logger.lastError.code);
                  record.put("p", option);
                  record.put("t", System.currentTimeMillis());
                  record.put("c", interval);
                  record.put("st", logger.lastStrategy);
                  ReportUtils.appendEvent(record, logger.reportSink);
               }
            }

            // Stored after the record above, so the next error measures from this one.
            logger.lastError = error;
            logger.lastErrorTime = currentTimeMillis;
            logger.lastStrategy = strategy;
            // Strategy 1 also clears the info fetch time. Strategies 1 and 2 clear the DNS and URL
            // times; strategy 3 keeps them unless sourceType is 1. Connection, decode and render
            // times are always cleared, so the next attempt is timed from zero.
            if (logger.timingEnabled && (strategy == 1 || strategy == 2 || strategy == 3)) {
               PlaybackStats timing = logger.stats;
               if (strategy == 1) {
                  timing.infoFetchTime = 0L;
               }

               if (strategy != 3) {
                  logger.playInfo.lastUrl = "";
                  timing.dnsStartTime = 0L;
                  timing.dnsEndTime = 0L;
                  timing.urlStartTime = 0L;
                  timing.urlEndTime = 0L;
                  timing.resolveTime = 0L;
               }

               if (timing.sourceType == 1) {
                  logger.playInfo.lastUrl = "";
                  timing.dnsStartTime = 0L;
                  timing.dnsEndTime = 0L;
                  timing.urlStartTime = 0L;
                  timing.urlEndTime = 0L;
                  timing.resolveTime = 0L;
               }

               timing.tcpConnectStartTime = 0L;
               timing.tcpConnectEndTime = 0L;
               timing.tcpFirstPacketTime = 0L;
               timing.firstVideoPacketTime = 0L;
               timing.firstAudioPacketTime = 0L;
               timing.firstVideoDecodeTime = 0L;
               timing.firstAudioDecodeTime = 0L;
               timing.firstVideoRenderTime = 0L;
               timing.firstAudioRenderTime = 0L;
               timing.decoderCreateTime = 0L;
               timing.decoderOpenTime = 0L;
               timing.videoDeviceOpenStartTime = 0L;
               timing.videoDeviceOpenEndTime = 0L;
               timing.audioDeviceOpenStartTime = 0L;
               timing.audioDeviceOpenEndTime = 0L;
               timing.prepareStartTime = 0L;
               timing.prepareEndTime = 0L;
               timing.streamInfoFoundTime = 0L;
               timing.demuxerCreateTime = 0L;
               timing.formatProbeTime = 0L;
               timing.httpOpenStartTime = 0L;
               timing.httpOpenEndTime = 0L;
               timing.httpResponseTime = 0L;
               timing.playerPreparedTime = 0L;
               timing.renderStartTime = 0L;
               timing.bufferStartTime = 0L;
               timing.loaderStartTime = 0L;
               timing.loaderEndTime = 0L;
               timing.loaderFirstByteTime = 0L;
               timing.loaderOpenTime = 0L;
            }
         }

         // Message 413 is posted only for strategy 1, and only when the dispatcher can post to the
         // main thread.
         if (strategy == 1 && this.eventDispatcher.canPostToMainThread()) {
            this.eventDispatcher.postMessageToMain(413, 0, 0, error, this.playUrl);
         }

         if (strategy == 0) {
            this.finishPlayback(error);
         } else if (strategy == 1) {
            // format_type=dash becomes mp4 when the error is -9993 or the player is not the
            // software one. Under the same condition, codec_type is set to 0 for any format.
            // substring(12) drops "format_type=", so "format_type=dash" gives "dash".
            String formatType = null;
            if (this.backupUrl != null) {
               List<String> params = UrlUtils.parseQueryParams(this.backupUrl, "format_type");
               if (params != null && params.size() != 0) {
                  for (String param : params) {
                     if (param.startsWith("format_type=")) {
                        formatType = param.substring(12);
                        break;
                     }
                  }
               }

               if ("dash".equals(formatType) && (-9993 == error.code || !this.isSoftwarePlayer())) {
                  this.backupUrl = UrlUtils.replaceQueryParam(this.backupUrl, "format_type", "mp4");
               }
            }

            if (this.backupUrl != null && (-9993 == error.code || !this.isSoftwarePlayer())) {
               this.backupUrl = UrlUtils.replaceQueryParam(this.backupUrl, "codec_type", "0");
            }

            this.playDirect();
         } else if (strategy == 2) {
            // callbackIndexMap must hold an entry for currentResolution, because unboxing a
            // missing entry throws. For example, an index of 0 becomes 1 before dispatchAction
            // runs.
            int index = this.callbackIndexMap.get(this.currentResolution) + 1;
            this.callbackIndexMap.put(this.currentResolution, index);
            this.dispatchAction(this.mediaInfo);
         } else if (strategy == 3) {
            // autoPlay reopens directUrl; otherwise dataSource is reopened.
            if (this.autoPlay || this.disableFapi) {
               this.renderSegment(this.autoPlay ? this.directUrl : this.dataSource, this.headers);
            } else if (!this.liveStream && !this.isRetryPending) {
               this.openUrl(this.urlHolder.getUrl(), this.headers);
            } else {
               Objects.requireNonNull(this.liveStream ? this.liveSource : this.pendingSource);
               this.renderSegment(null, this.headers);
            }
         } else if (strategy == 12) {
            Objects.requireNonNull(this.pendingList);
            this.finishPlayback(error);
         }
      }
   }
}
