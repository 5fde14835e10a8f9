/*
 * Keeps a player's ABR adapter together with helper types: a cache cleaner, a source description,
 * a URL holder that switches between primary and backup URLs, a bitrate strategy that reads the
 * adapter's first pick, and a release task. The strategy reaches the adapter only through a weak
 * reference to the player, so it reports -1 whenever the player, adapter, result or bitrate is
 * missing. The release task frees the media player before its ABR controller.
 */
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
	 * Read by BitrateStrategy.probeBitrate on each probe; while null, every probe returns -1.
	 */
	AbrController abrAdapter;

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
						// listFiles gives null when the directory cannot be read, so both the null
						// and the empty case skip the loop.
						if (files != null && files.length != 0) {
							for (File file : files) {
								// The name must be 1 to 15 digits followed by ".cach":
								// "12345.cach" is deleted, while "a1.cach", "12345.cache" and
								// sixteen-digit names are kept.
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
	 * getUrl yields backupUrl only while useBackup is set.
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

		public void setUrl(String url) {
			this.url = url;
			// Clearing the flag makes getUrl return the new primary URL rather than a previously
			// chosen backup.
			useBackup = false;
		}
	}

	public static class BitrateStrategy extends ABRStrategy {
		/**
		 * The weak reference keeps the strategy from holding the player alive; once the player is
		 * collected, probes return -1.
		 */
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
					// Only the first pick in the result is used, and an empty pick list falls
					// through to -1.
					if (result != null && result.OooO00o.size() > 0) {
						Object pick = Objects.requireNonNull(result.OooO00o(0));
						// Each pick is a stream's field map, as the ABR controller hands them to the module.
						Object value = pick instanceof Map ? ((Map<?, ?>) pick).get("bitrate") : null;
						// A missing "bitrate" key or a non-numeric value gives -1, the same value
						// as having no result.
						int bitrate = value instanceof Number ? ((Number) value).intValue() : -1;
						String message = "[ABR] predict next segment bitrate:" + bitrate + "bps, this:" + player;
						return bitrate;
					}
				}
			}
			return -1;
		}
	}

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
				// The player is released before the controller, and each field is cleared after
				// its release so a second run does nothing. If player.release throws, the
				// controller is not released and both fields stay set.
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
}
