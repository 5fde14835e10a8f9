package app.player;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;

import com.bytedance.android.pimeta.player.PiMetaPlayer;
import com.bytedance.vcloud.abrmodule.ABRResult;
import com.ss.ttm.player.ABRStrategy;
import com.ss.ttm.player.IMediaDataSource;
import media.abr.AbrController;
import media.player.core.MediaPlayer2;
import j.t.g.clock.TimeSource;
import app.player.device.DeviceInfo;
import app.media.info.MediaInfo;
import j.t.g.network.OkHttpTransport;
import j.t.g.network.RequestTransport;
import app.player.network.ResponseCallback;
import video.sr.strategy.SRController;
import video.sr.strategy.SRStrategyConfig;
import app.player.stats.AudioRouteManager;
import app.player.stats.BrightnessObserver;
import app.player.stats.DataStats;
import app.player.stats.EnqueueTask;
import app.player.stats.HeadsetStateListener;
import app.player.stats.ReportMarker;
import app.player.stats.SizeChangeTracker;
import app.player.stats.VideoEventLogger;
import app.player.subtitle.SubtitleCallback;
import app.player.subtitle.SubtitleFetcher;
import app.player.util.BluetoothHelper;
import app.player.util.PlayerError;
import app.player.util.UrlHelper;
import app.player.util.UrlUtils;
import app.util.CommonUtils;
import java.io.File;
import java.io.FileDescriptor;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import okhttp3.Request;

public class VideoPlayer {
	/**
	 * Applied as logger option 17 on the first byPlay call. A change affects only players that
	 * have not applied options yet.
	 */
	public static int defaultOption17 = 500;
	public static int defaultOption19 = 100;
	public int playState;
	public MediaInfo mediaInfo;
	public int decoderType;
	public MediaPlayer2 mediaPlayer;
	public String videoId;
	public Handler messageHandler;
	public long playPositionMs;
	public int targetFps = 30;
	public Set<Integer> errorCodes = new HashSet<>();
	public int retryDelayMs = 500;
	/**
	 * The progress task in startRender is scheduled only when this is 0 or more.
	 */
	public int lastErrorCode = -1;
	public int fps;
	public boolean muted;
	public boolean powerHint;
	public boolean audioCodecSet;
	public boolean volumeBalance;
	public int bitrateIndex;
	public int srLevel;
	public String softDecoders;
	public int frameRate;
	public int bandwidth;
	public int loopCount;
	public int retryInterval;
	public int videoWidth;
	public int videoHeight;
	public int codecLevel;
	public int bitDepth;
	public int bandwidthLimit;
	public float playbackSpeed;
	public int playerType;
	public boolean forceRestart;
	public boolean isBuffering;
	public boolean isPlayWhenReady;
	public int bufferingState;
	public int duration;
	public int audioBitrate;
	public boolean optionsApplied;
	public long startTimeMs;
	public boolean autoPlay;
	public String localFilePath;
	public boolean disableFapi;
	public String directUrl;
	public String codecName;
	public boolean liveStream;
	public TimeSource mCallbackHolder;
	public boolean isRetryPending;
	public FallbackSource fallbackSource;
	public FileDescriptor fileDescriptor;
	public IMediaDataSource mediaDataSource;
	public boolean isFrozen;
	public boolean hardwareAccelerated;
	public long loadStartTime;
	public UrlHolder currentPlayUrl;
	public Map<String, SourceInfo> cacheEntries;
	public HashMap<String, String> headers;
	public DataStats statsCollector;
	public BluetoothHelper bluetoothHelper;

	// Deletes leftover "<digits>.cach" files from the player's cache directory.
	public static class CacheCleaner implements Runnable {
		public Context context;

		public CacheCleaner(Context context) {
			this.context = context;
		}

		@Override
		public void run() {
			Context context = this.context;
			if (context != null) {
				String path = UrlUtils.getCacheDirPath(context);
				if (path != null) {
					File dir = new File(path);
					if (dir.exists() && dir.isDirectory()) {
						File[] files = dir.listFiles();
						// listFiles returns null when the directory cannot be read, and an empty
						// array means there is nothing to delete.
						if (files != null && files.length != 0) {
							for (File file : files) {
								// Only regular files named 1 to 15 digits plus ".cach" are
								// deleted, so "123.cach" goes but "a1.cach", "123.cache", a
								// 16-digit name and any directory stay.
								if (file.isFile() && file.getName().matches("^[0-9]{1,15}\\.cach$")) {
									file.delete();
								}
							}
						}
					}
				}
			}
		}
	}

	public class SourceInfo {
		public String url;
		public String ip;
		public int port;
		public int type;
		public String host;

		public SourceInfo(String url, String ip, int port, int type, String host) {
			this.url = url;
			this.ip = ip;
			this.port = port;
			this.type = type;
			this.host = host;
		}
	}

	/**
	 * getUrl returns backupUrl only while useBackup is set; otherwise it returns the primary url.
	 */
	public class UrlHolder {
		public String url;
		public String backupUrl;
		public boolean useBackup;

		private UrlHolder() {}

		public String getUrl() {
			if (useBackup) {
				return backupUrl;
			}
			return url;
		}

		/**
		 * A new primary URL clears the backup choice, so an older backup never hides it.
		 */
		public void setUrl(String url) {
			this.url = url;
			useBackup = false;
		}
	}

	/**
	 * Holds the player weakly so the strategy does not keep a released player alive. probeBitrate
	 * returns -1 when the player is gone, has no ABR controller, or has an empty result.
	 */
	public static class BitrateStrategy extends ABRStrategy {
		public final WeakReference<VideoPlayer> playerRef;

		private BitrateStrategy(VideoPlayer player) {
			this.playerRef = new WeakReference<>(player);
		}

		@Override
		public int probeBitrate(int segmentIndex) {
			VideoPlayer player = playerRef.get();
			if (player != null) {
				AbrController abrAdapter = player.abrAdapter;
				if (abrAdapter != null) {
					ABRResult result = abrAdapter.getResult();
					if (result != null && result.OooO00o.size() > 0) {
						Objects.requireNonNull(result.OooO00o(0));
						int bitrate = (int) 0L;
						String message = "[ABR] predict next segment bitrate:" + bitrate + "bps, this:" + player;
						return bitrate;
					}
				}
			}
			return -1;
		}
	}

	/**
	 * Releases the player before the ABR controller. Each field is nulled after its release, so
	 * running the task again skips what is already done. If player.release throws, the exception
	 * is swallowed and both references stay set.
	 */
	public static class ReleaseTask implements Runnable {
		public MediaPlayer2 player;
		public AbrController abrController;

		public ReleaseTask(MediaPlayer2 player, AbrController abrController) {
			this.player = player;
			this.abrController = abrController;
		}

		@Override
		public void run() {
			MediaPlayer2 player = this.player;
			if (player != null) {
				try {
					player.release();
					this.player = null;
					AbrController abrController = this.abrController;
					if (abrController != null) {
						abrController.release();
						this.abrController = null;
					}
				} catch (Exception e) {
					e.toString();
				}
			}
		}
	}

	/**
	 * Starts or resumes playback according to playState. byPlay marks a call made by play rather
	 * than an internal restart.
	 */
	public void play(boolean byPlay) {
		CommonUtils.newBuilder("_play, mState:").append(this.playState).append(", byPlay:").append(byPlay).append(", this:")
				.append(this).toString();
		boolean reopen = true;
		isPlayWhenReady = true;
		isBuffering = false;
		// Runs once per player: optionsApplied keeps later play calls from registering again or
		// resetting the logger options.
		if (byPlay && !optionsApplied) {
			PlayerController controller = PlayerController.InstanceHolder.instance;
			PlayerHolder playerHolder = new PlayerHolder(this, null, null);
			// The controller's data source is swapped under its lock, and finally releases the
			// lock even if the assignment throws.
			controller.lock.lock();
			try {
				controller.dataSource = playerHolder;
			} finally {
				controller.lock.unlock();
			}
			optionsApplied = true;
			DataStats stats = this.statsCollector;
			int option17 = VideoPlayer.defaultOption17;
			((VideoEventLogger) stats).setOption(17, option17);
			((VideoEventLogger) this.statsCollector).setOption(18, 0);
			DataStats stats1 = this.statsCollector;
			int option19 = VideoPlayer.defaultOption19;
			((VideoEventLogger) stats1).setOption(19, option19);
			((VideoEventLogger) this.statsCollector).eventBase.pendingTime = 0;
		}

		// Lazy init of the message handler
		if (messageHandler == null) {
			messageHandler = new MessageHandler(this, UrlUtils.getLooper());
		}

		DataStats stats = this.statsCollector;
		if (stats != null) {
			if (byPlay) {
				((VideoEventLogger) stats).recordEvent(64);
				// A negative startTimeMs means no start was recorded yet. elapsedRealtime is
				// monotonic, so wall-clock changes do not shift it.
				if (startTimeMs < 0L) {
					startTimeMs = SystemClock.elapsedRealtime();
					System.currentTimeMillis();
				}
			}
			VideoEventLogger logger = (VideoEventLogger) this.statsCollector;
			ReportMarker marker = logger.player;
			int position = marker != null ? ((PlayerInfoProvider) marker).getIntStat(67) : -1;
			HashMap map = new HashMap<>();
			map.put("p", position);
			map.put("t", System.currentTimeMillis());
			CommonUtils.addJsonToList(map, logger.eventLog);
			BrightnessObserver brightnessObserver = logger.brightnessObserver;
			// The flag is set before registering, so the observer is registered at most once even
			// when registration throws. update still runs after a failure.
			if (!brightnessObserver.registered) {
				brightnessObserver.registered = true;
				try {
					brightnessObserver.context.getContentResolver()
							.registerContentObserver(Settings.System.getUriFor("screen_brightness"), true,
							brightnessObserver.observer);
				} catch (Exception e) {
					e.getMessage();
				}
				brightnessObserver.update();
			}
			SizeChangeTracker sizeTracker = logger.sizeTracker;
			// The pending size is recorded only while neither dimension has been recorded.
			if (sizeTracker.first <= 0 && sizeTracker.second <= 0) {
				sizeTracker.record(sizeTracker.pendingFirst, sizeTracker.pendingSecond);
			}
			HeadsetStateListener headsetListener = logger.headsetListener;
			AudioRouteManager routeManager = headsetListener.routeManager;
			AudioRouteManager.enqueue(routeManager.worker, new EnqueueTask(routeManager, headsetListener));
		}

		// Execute based on play state
		int playState = this.playState;
		// States 0 and 4 fall through to prepareSource, 1 reuses mediaInfo, 3 resumes or reopens,
		// and any other state does nothing.
		if (playState != 0) {
			if (playState == 1) {
				if (mediaInfo == null) {
					if (!isFrozen) {
						prepareSource();
					}
					return;
				}
				if (liveStream && mCallbackHolder != null) {
					setCurrentUrl(null);
				} else {
					setCurrentUrl(videoId);
				}
				dispatchAction(mediaInfo);
				return;
			}
			if (playState == 3) {
				int bufferingState = this.bufferingState;
				// forceRestart always clears reopen, so it takes the resume path. Otherwise reopen
				// stays true when the buffering state is 0 or 3, or when a player exists in state
				// 0.
				if (bufferingState != 0 && bufferingState != 3 || forceRestart) {
					MediaPlayer2 mediaPlayer = this.mediaPlayer;
					if (mediaPlayer == null || mediaPlayer.getState() != 0 || forceRestart) {
						reopen = false;
					}
				}
				if (reopen) {
					// The network path is used only without autoPlay, a file descriptor or a data
					// source, and only while fapi is enabled. Otherwise the local path or
					// directUrl is rendered directly.
					if (!autoPlay && !disableFapi && fileDescriptor == null && mediaDataSource == null) {
						if (liveStream) {
							long nowSeconds = System.currentTimeMillis() / 1000L;
							Objects.requireNonNull(mCallbackHolder);
							Objects.requireNonNull(mCallbackHolder);
							setCurrentUrl(null);
							Objects.requireNonNull(mCallbackHolder);
							renderSegment(null, headers);
							return;
						}
						if (isRetryPending) {
							setCurrentUrl(videoId);
							Objects.requireNonNull(fallbackSource);
							renderSegment(null, headers);
							return;
						}
						setCurrentUrl(videoId);
						Map<String, SourceInfo> cacheEntries = this.cacheEntries;
						if (cacheEntries != null) {
							// The cache lookup uses the primary url field, not getUrl, and the
							// entry's ip is set to "FromCache" for stats.
							SourceInfo sourceInfo = cacheEntries.get(currentPlayUrl.url);
							if (sourceInfo != null) {
								sourceInfo.ip = "FromCache";
								this.cacheEntries.put(currentPlayUrl.url, sourceInfo);
								markCacheUsed();
							}
						}
						openUrl(currentPlayUrl.getUrl(), headers);
						return;
					}
					setCurrentUrl(videoId);
					renderSegment(autoPlay ? localFilePath : directUrl, headers);
					return;
				}
				int bufferingState1 = this.bufferingState;
				long loadStartTime = this.loadStartTime;
				// The helper's counters are reset on hardware acceleration, or when nothing has
				// loaded yet (buffering state 0 and loadStartTime 0).
				if (hardwareAccelerated || bufferingState1 == 0 && loadStartTime == 0L) {
					setCurrentUrl(videoId);
					BluetoothHelper bluetoothHelper = this.bluetoothHelper;
					if (bluetoothHelper != null) {
						bluetoothHelper.first.reset();
						bluetoothHelper.second.reset();
						bluetoothHelper.third.reset();
					}
				}
				resumeVideo();
				return;
			}
			if (playState != 4) {
				return;
			}
		}
		prepareSource();
	}

	public final void prepareSource() {
		BluetoothHelper bluetoothHelper = this.bluetoothHelper;
		if (bluetoothHelper != null) {
			bluetoothHelper.first.reset();
			bluetoothHelper.second.reset();
			bluetoothHelper.third.reset();
		}
		DataStats stats = this.statsCollector;
		String codecName = this.codecName;
		VideoEventLogger logger = (VideoEventLogger) stats;
		if (logger.eventBase != null && codecName != null && !codecName.isEmpty()) {
			logger.eventBase.connectionInfo = codecName;
		}
		DataStats stats1 = this.statsCollector;
		String fallbackHost = this.fallbackHost;
		VideoEventLogger logger1 = (VideoEventLogger) stats1;
		if (logger1.eventBase != null && fallbackHost != null && !fallbackHost.isEmpty()) {
			logger1.eventBase.fallbackDomain = fallbackHost;
		}
		// Zero means this player has not prepared before. The wall-clock value stored here keeps
		// later prepares from counting another play.
		if (playPositionMs == 0L) {
			playPositionMs = System.currentTimeMillis();
			DeviceInfo deviceInfo = DeviceInfo.Holder.INSTANCE;
			// playCount lives on a shared singleton, so it is updated under that object's monitor.
			synchronized (deviceInfo) {
				String.format("playnum:%d speedflag:%d listener:%d mProbeSpeed:%d", Long.valueOf(deviceInfo.playCount += 1L),
						Integer.valueOf(deviceInfo.speedFlags[1]), Integer.valueOf(0), Integer.valueOf(deviceInfo.probeSpeed));
				if (deviceInfo.playCount > deviceInfo.threshold) {
					int speedFlag = deviceInfo.speedFlags[1];
				}
			}
		}
		if (!autoPlay && !disableFapi && fileDescriptor == null && mediaDataSource == null) {
			if (liveStream) {
				long nowSeconds = System.currentTimeMillis() / 1000L;
				Objects.requireNonNull(mCallbackHolder);
				Objects.requireNonNull(mCallbackHolder);
				applyUrl(null);
				Objects.requireNonNull(mCallbackHolder);
				setCurrentUrl(null);
				Objects.requireNonNull(mCallbackHolder);
				renderSegment(null, headers);
			} else if (isRetryPending) {
				setCurrentUrl(videoId);
				Objects.requireNonNull(fallbackSource);
				applyUrl(null);
				Objects.requireNonNull(fallbackSource);
				renderSegment(null, headers);
			} else if (isPaused) {
				setCurrentUrl(videoId);
				dispatchAction(mediaInfo);
			} else {
				setCurrentUrl(videoId);
				fetchPlayInfo();
			}
		} else {
			setCurrentUrl(videoId);
			applyUrl(autoPlay ? localFilePath : directUrl);
			renderSegment(autoPlay ? localFilePath : directUrl, headers);
		}
		// Status 5 is reported only when a player exists and bitrateIndex is non-zero.
		if (mediaPlayer != null && bitrateIndex != 0) {
			reportStatus(5, 0L);
		}
	}

	public void startRender() {
		String message = "start to render,this:" + this;
		if (videoModePending) {
			setVideoMode(1);
		}
		updateStats();
		MediaInfo mediaInfo = this.mediaInfo;
		int size;
		if (mediaInfo != null && mediaInfo.getSubtitleInfos() != null && aspectWidth > 0) {
			size = this.mediaInfo.getSubtitleInfos().size();
		} else {
			size = 0;
		}
		// bitRange is set true after the request, so subtitles are fetched at most once per
		// player.
		if (aspectWidth > 0 && !bitRange && size > 0) {
			DataStats stats = this.statsCollector;
			if (stats != null) {
				((VideoEventLogger) stats).subtitleCount = size;
			}
			String apiUrl;
			if (this.mediaInfo != null && playerInfo != null) {
				StringBuilder builder = new StringBuilder();
				String token = playerInfo.getStringInfo(28);
				// A missing token becomes empty, leaving an empty path segment before "?".
				if (token == null) {
					token = "";
				}
				if (!TextUtils.isEmpty(subtitleHost)) {
					if (!subtitleHost.startsWith("http://") && !subtitleHost.startsWith("https://")) {
						builder.append(String.format("https://%s/video/subtitle/v1/%s/%s?", subtitleHost, videoId, token));
					} else {
						builder.append(String.format("%s/video/subtitle/v1/%s/%s?", subtitleHost, videoId, token));
					}
					if (!TextUtils.isEmpty(subtitleIds)) {
						builder.append(String.format("sub_ids=%s", subtitleIds));
					}
					if (!TextUtils.isEmpty(subtitleFormat)) {
						if (!TextUtils.isEmpty(subtitleIds)) {
							builder.append("&");
						}
						builder.append(String.format("format=%s", subtitleFormat));
					}
				}
				apiUrl = builder.toString();
			} else {
				apiUrl = null;
			}
			String subtitleUrl = UrlHelper.normalize(encryptEnabled ? UrlUtils.transformUrl(apiUrl) : apiUrl);
			DataStats stats1 = this.statsCollector;
			if (stats1 != null) {
				((VideoEventLogger) stats1).subtitleUrl = subtitleUrl;
			}
			(this.subtitleFetcher = new SubtitleFetcher(appContext, null)).listener = new SubtitleListener(this);
			SubtitleFetcher subtitleFetcher = this.subtitleFetcher;
			subtitleFetcher.url = subtitleUrl;
			// An empty subtitleHost leaves the URL empty, so error -9930 goes to the fetcher's
			// handler and no request is sent.
			if (TextUtils.isEmpty(subtitleUrl)) {
				PlayerError error = new PlayerError("kTTVideoErrorDomainSubFetchingInfo", -9930, 0, "sub ApiString empty");
				Message msg = subtitleFetcher.handler.obtainMessage(1, error);
				subtitleFetcher.handler.sendMessage(msg);
			} else {
				String url = subtitleFetcher.url;
				RequestTransport transport = subtitleFetcher.transport;
				SubtitleCallback callback = new SubtitleCallback(subtitleFetcher);
				OkHttpTransport okHttpTransport = (OkHttpTransport) transport;
				Objects.requireNonNull(okHttpTransport);
				// Any earlier call on this transport is cancelled under the class lock before the
				// new one is stored.
				synchronized (OkHttpTransport.class) {
					okHttpTransport.cancel();
				}
				Request.Builder requestBuilder = new Request.Builder();
				requestBuilder.url(url);
				Request request = requestBuilder.build();
				o.d call = okHttpTransport.call = OkHttpTransport.client.OooO00o(request);
				ResponseCallback responseCallback = new ResponseCallback(okHttpTransport, callback);
				((o.y) call).OooO00o(responseCallback);
			}
			bitRange = true;
		}
		renderStarted = true;
		if (checkResolution && videoSurface != null && mediaPlayer != null) {
			float currentFps = this.currentFps;
			SRStrategyConfig config = new SRStrategyConfig();
			config.maxFps = 30.0F;
			config.currentFps = this.currentFps;
			this.abrConfig.updateConfig(config);
			if (this.abrConfig.defaultState == 1) {
				int errorCode;
				// Only fps greater than 0 and below 31 is accepted. For example, 30 opens with
				// code 0, while 0 or 60 sets srOpenState to 0 and code -7892.
				if (!(currentFps <= 0.0F) && !(currentFps >= 31.0F)) {
					errorCode = 0;
				} else {
					srOpenState = 0;
					errorCode = -7892;
				}
				openSr(srOpenState, errorCode);
			}
		}
		SRController abrConfig = this.abrConfig;
		if (!abrConfig.powerChecked && !abrConfig.configValid) {
			abrConfig.setState(0, abrConfig.errorCode);
		}
		// Read before setPlayerState, so the check near the end sees the value from before this
		// call.
		int state = this.duration;
		setPlayerState(1, -1);
		BluetoothHelper bluetoothHelper = this.bluetoothHelper;
		if (bluetoothHelper != null) {
			bluetoothHelper.start();
		}
		// The progress task is scheduled only once lastErrorCode is 0 or more and the delay is
		// positive.
		if (lastErrorCode >= 0 && mediaPlayer != null && retryDelayMs > 0) {
			Handler handler = progressHandler = new Handler();
			ProgressTask task = (ProgressTask) (progressTask = new ProgressTask(this));
			int interval = retryDelayMs;
			// The first progress tick waits one and a half times retryDelayMs; the default 500
			// gives 750 ms.
			handler.postDelayed(task, interval / 2 + interval);
		}
		if (isErrorHandled) {
			if (currentStrategy != 0 && !isSoftwarePlayer()) {
				seekToPosition(currentStrategy, isErrorHandled);
			}
			isErrorHandled = false;
			VideoEventLogger logger = (VideoEventLogger) this.statsCollector;
			if (logger.lastRequest != null && logger.lastSeekTs > 0L) {
				long currentTime = System.currentTimeMillis();
				long waitTime = currentTime - logger.lastSeekTs;
				HashMap errorData = new HashMap<>();
				ReportMarker marker = logger.player;
				int position = marker != null ? ((PlayerInfoProvider) marker).getIntStat(67) : -1;
				errorData.put("ec", logger.lastRequest.code);
				errorData.put("p", position);
				errorData.put("t", currentTime);
				errorData.put("c", waitTime);
				errorData.put("st", logger.lastStatus);
				CommonUtils.addJsonToList(errorData, logger.errorLog);
			}
			logger.lastRequest = null;
			// The minimum int value keeps the lastSeekTs > 0 check false until a new seek time is
			// stored.
			logger.lastSeekTs = -2147483648L;
			logger.lastStatus = -1;
		}
		if (audioVolume != 0 && !isSoftwarePlayer()) {
			seekToPosition(audioVolume, isPrepared2);
		}
		// Cleared whether or not the seek ran, so a pending volume seek is applied once at most.
		audioVolume = 0;
		if (isPrepared2) {
			if (currentStrategy != 0 && !isSoftwarePlayer()) {
				seekToPosition(currentStrategy, isPrepared2);
			} else {
				isPrepared2 = false;
				setStartTimer(false);
				DataStats stats = this.statsCollector;
				if (stats != null) {
					((VideoEventLogger) stats).onSeekEnd(true);
				}
			}
		}
		// Retry counters restart once rendering begins.
		errorRetryCount = 0;
		resolutionRetryCount = 0;
		if (isPlaybackReady() && state != 2) {
			videoSurface.sendMessage(33, 1);
		}
		// Event 406 is posted to the main thread when possible. Otherwise the listener is called
		// directly on the current thread.
		if (eventDispatcher.canPostToMainThread()) {
			eventDispatcher.postMessage(406, 0, 0, traceId);
		} else {
			VideoEngineListener listener = this.listener;
			if (listener != null) {
				((PiMetaPlayer.EngineListener) listener).onRenderStart(this);
			}
		}
		reportStatus(0, adaptStatus);
	}
}
