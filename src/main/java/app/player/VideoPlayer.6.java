package app.player;

import android.text.TextUtils;
import app.player.config.EngineConfig;
import j.t.g.strategy.StrategyManager;
import app.player.loader.DataLoader;
import app.media.info.DrmProxy;
import app.media.info.MediaInfo;
import app.media.info.MediaInfo2;
import j.t.g.h0.dispatch.ListenerWrapper;
import j.t.g.h0.dispatch.MessageListener;
import app.player.stats.EventBase;
import app.player.stats.EventMarker;
import app.player.stats.VideoEventLogger;
import video.sr.strategy.SRController;
import video.sr.strategy.SRStrategyConfig;
import app.player.util.PlayerError;
import app.player.util.UrlUtils;
import com.bytedance.vcloud.abrmodule.ABRResult;
import com.bytedance.vcloud.abrmodule.DefaultABRModule;
import com.ss.ttvideoengine.MelveRenWorkListener;
import media.abr.AbrController;
import media.core.PlayerContext;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// This file is one of 25 parts of the VideoPlayer class and holds the step that resolves the
// playback URL: choosing a resolution, setting up the ABR module and opening the source.
// Used here, declared in other parts:
//   public static Resolution selectResolution(MediaInfo mediaInfo, Resolution current, int retryCount, SelectionListener listener)
//   public final String resolveUrl(String rawUrl, HashMap headers)
//   public final AbrController createAbrModule(MediaInfo mediaInfo)
//   public final boolean initDrm()
//   public final boolean isPreloadValid(MediaInfo2 info, MediaInfo mediaInfo)
//   public final String pickPlayUrl(String baseUrl, String authKey, long sizeBytes, String[] p2pUrls, Resolution resolution, String itag, MediaInfo2 info, String mediaKey, String cacheKey)
//   public final void openConnection(String url)
//   public void handleError(PlayerError error)
//   public void openUrl(String url, HashMap headers)
//   public final void clearTrackLists()
//   public final String describeResolution(Resolution resolution)
//   public final boolean canPlayFormat(MediaInfo mediaInfo)
//   public final void applyTrackInfo(AbrController abr, MediaInfo mediaInfo)
//   public final void applyTracks(AbrController abr, MediaInfo mediaInfo)
//   public final boolean canPlayMedia(MediaInfo mediaInfo)
//   public void logLongMessage(String text)
//   public final String[] addP2pParam(String[] urls, String authKey)
//   public final void markCacheUsed()
//   public final boolean useLocalDns(boolean v4)
//   public final MediaInfo2 selectSource(Resolution targetRes, int mediaType, Map<Integer, String> keys)
//   public class UrlInfo
//   public static class PlayerCallback implements StrategyCallback
public class VideoPlayer {
    public MediaInfo2 audioStream;
    public UrlInfo currentPlayUrl;

    public class SourceInfo {
        public String url;
        public String ip;
        public int width;
        public int height;
        public String label;

        public SourceInfo(String u, String i, int w, int h, String l) {
            url = u;
            ip = i;
            width = w;
            height = h;
            label = l;
        }
    }
}
