package app.player;

import android.os.SystemClock;
import android.text.TextUtils;
import app.media.info.MediaInfo;
import app.media.info.MediaInfo2;
import app.player.p2p.config.P2pSettings;
import app.player.stats.EventMarker;
import app.player.stats.PlaybackStats;
import app.player.stats.VideoEventLogger;
import app.player.util.UrlUtils;
import app.util.CommonUtils;
import com.ss.texturerender.VideoSurface;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import media.player.core.MediaPlayer2;
import video.sr.strategy.SRController;

public class VideoPlayer {
    public Tag listener;
    public MediaInfo mediaInfo;
    public MediaPlayer2 mediaPlayer;
    public VideoSurface videoSurface;
    public int p2pMode;
    public int currentSr;
    public float playbackRate;
    public int cacheSize;
    public int audioTrack;
    public int bitrate;
    public int displayMode;
    public int connectTimeout;
    public int bufferCount;
    public int seekTime;
    public boolean isPrepared2;
    public int bufferingState;
    public int duration;
    public int colorRange;
    public boolean isPrepared;
    public long resetTimeMs;
    public boolean bufferingBeforeStart;
    public long bufferTimeout;
    public boolean hasFirstFrameShown;
    public boolean disableFapi;
    public String gid;
    public int bufferFrames;
    public boolean firstSeekDone;
    public int srOpenState;
    public SRController abrConfig;
    public String currentUrl;
    public int openReason;
    public Resolution currentResolution;
    public Map<String, SourceInfo> cacheEntries;
    public EventMarker playerConfig;
    public MessageDispatcher eventDispatcher;

    public class SourceInfo {
        public String url;
        public String ip;
        public int width;
        public int height;
        public String label;

        /**
         * width stores dnsCacheOpen, height stores serverDnsOpen and label stores urlDesc, in
         * argument order.
         */
        public SourceInfo(String url, String ip, int dnsCacheOpen, int serverDnsOpen, String urlDesc) {
            this.url = url;
            this.ip = ip;
            width = dnsCacheOpen;
            height = serverDnsOpen;
            label = urlDesc;
        }
    }

    /**
     * Copies the player's timing options into the logger's stats, and only until the first frame
     * has shown. Each read passes -0x80000000 (-2147483648) as the default, so the "> 0" checks
     * below skip that value. Fields without such a check store whatever comes back, default
     * included.
     */
    public final void applyConfig() {
        MediaPlayer2 player = this.mediaPlayer;
        if (this.playerConfig != null && player != null && !hasFirstFrameShown) {
            long vFrameTimeStamp = player.getLongOption(68, -0x80000000);
            VideoEventLogger logger = (VideoEventLogger) this.playerConfig;
            PlaybackStats stats = logger.stats;
            // firstFrameTs is written only while it is still 0 or negative, so the first positive
            // value read is kept on later calls. The fields after this one are overwritten on
            // every call.
            if (stats != null && stats.firstFrameTs <= 0L) {
                stats.firstFrameTs = vFrameTimeStamp;
                stats.firstFrameTsFlag = 1;
            }
            long rFirstFrameTs = player.getLongOption(69, -0x80000000);
            // logger.stats is read again before each write, and every write is skipped while it is
            // null.
            stats = logger.stats;
            if (stats != null) {
                stats.rFirstFrameTs = rFirstFrameTs;
            }
            long firstBufferTs = player.getLongOption(70, -0x80000000);
            stats = logger.stats;
            if (stats != null) {
                stats.firstBufferTs = firstBufferTs;
            }
            long seekStartTs = player.getLongOption(267, -0x80000000);
            stats = logger.stats;
            if (stats != null) {
                stats.seekStartTs = seekStartTs;
            }
            long seekEndTs = player.getLongOption(268, -0x80000000);
            stats = logger.stats;
            if (stats != null) {
                stats.seekEndTs = seekEndTs;
            }
            long seekDuration = player.getLongOption(269, -0x80000000);
            stats = logger.stats;
            if (stats != null) {
                stats.seekDuration = seekDuration;
            }
            long renderFirstTs = player.getLongOption(75, -0x80000000);
            stats = logger.stats;
            if (stats != null) {
                stats.tsFormat = renderFirstTs;
            }
            long renderLastTs = player.getLongOption(76, -0x80000000);
            stats = logger.stats;
            if (stats != null) {
                stats.rLastFrameTs = renderLastTs;
            }
            long firstTs = player.getLongOption(77, -0x80000000);
            stats = logger.stats;
            if (stats != null) {
                stats.firstFrameTs2 = firstTs;
            }
            long DLastFrameTs = player.getLongOption(78, -0x80000000);
            stats = logger.stats;
            if (stats != null) {
                stats.dLastFrameTs = DLastFrameTs;
            }
            String playHeadUrl = player.getStringOption(71);
            if (logger.stats != null && !TextUtils.isEmpty(playHeadUrl)) {
                logger.stats.playHeadUrl = playHeadUrl;
            }

            // 设置初始化耗时，start，end
            long initEnd = player.getLongOption(156, -0x80000000); // End
            // The end timestamps are passed before the start ones; index 1 is the end and index 0
            // is the start.
            logger.setInitTs(1, initEnd);
            long initStart = player.getLongOption(155, -0x80000000); // Start
            logger.setInitTs(0, initStart);
            long prepareEnd = player.getLongOption(163, -0x80000000); // End
            logger.setPrepareTs(1, prepareEnd);
            long prepareStart = player.getLongOption(162, -0x80000000); // Start
            logger.setPrepareTs(0, prepareStart);
            long firstData = player.getLongOption(210, -0x80000000); // 收到第一包数据
            stats = logger.stats;
            // As with firstFrameTs, only the first positive firstDataTs is kept.
            if (stats != null && stats.firstDataTs <= 0L) {
                stats.firstDataTs = firstData;
            }
            if (vFrameTimeStamp > 0L) {
                logger.setFirstDecode(vFrameTimeStamp);
            }

            long seekKeyDuration = player.getLongOption(622, -0x80000000);
            if (seekKeyDuration > 0L) {
                logger.setKeySeekDuration(seekKeyDuration, 1);
            }
            long vFirstToRFirstTs = player.getLongOption(623, -0x80000000);
            if (vFirstToRFirstTs > 0L) {
                logger.setTimestampByType(66, vFirstToRFirstTs);
            }
            // From here on, values are passed to the logger without a positivity check, so the
            // default can be recorded.
            long vFirstToDFirstTs = player.getLongOption(620, -0x80000000);
            logger.setTimestampByType(67, vFirstToDFirstTs);
            long vFirstToDLastTs = player.getLongOption(624, -0x80000000);
            logger.setTimestampByType(68, vFirstToDLastTs);
            long vFirstToVLastTs = player.getLongOption(621, -0x80000000);
            logger.setTimestampByType(78, vFirstToVLastTs);
            long vFirstToRLastTs = player.getLongOption(625, -0x80000000);
            logger.setTimestampByType(69, vFirstToRLastTs);
            long aFirstToARLastTs = player.getLongOption(626, -0x80000000);
            logger.setTimestampByType(70, aFirstToARLastTs);
            long aFirstToDFirstTs = player.getLongOption(627, -0x80000000);
            logger.setTimestampByType(71, aFirstToDFirstTs);
            long aFirstToDLastTs = player.getLongOption(629, -0x80000000);
            logger.setTimestampByType(72, aFirstToDLastTs);
            long aFirstToVFirstTs = player.getLongOption(631, -0x80000000);
            logger.setTimestampByType(73, aFirstToVFirstTs);
            long aFirstToVLastTs = player.getLongOption(630, -0x80000000);
            logger.setTimestampByType(74, aFirstToVLastTs);
            long aFirstToRFirstTs = player.getLongOption(632, -0x80000000);
            logger.setTimestampByType(75, aFirstToRFirstTs);

            // Reuses firstData from option 210, which was read once above, instead of reading it
            // again.
            logger.setTimestampByType(76, firstData);
            long renderStartTs = player.getLongOption(628, -0x80000000);
            logger.setTimestampByType(77, renderStartTs);

            long aiFps = player.getLongOption(822, -0x80000000);
            logger.setTimestampByType(87, aiFps);
            long sffInHz = player.getLongOption(307, -0x80000000);
            logger.setTimestampByType(88, sffInHz);

            long firstAudioDts = player.getLongOption(583, -0x80000000);
            logger.setTimestampByType(120, firstAudioDts);

            long lastAudioDts = player.getLongOption(588, -0x80000000);
            logger.setTimestampByType(121, lastAudioDts);

            long firstVideoDts = player.getLongOption(584, -0x80000000);
            logger.setTimestampByType(122, firstVideoDts);

            long lastVideoDts = player.getLongOption(589, -0x80000000);
            logger.setTimestampByType(123, lastVideoDts);

            long beginFirstVideoDts = player.getLongOption(585, -0x80000000);
            logger.setTimestampByType(124, beginFirstVideoDts);

            long beginLastVideoDts = player.getLongOption(590, -0x80000000);
            logger.setTimestampByType(125, beginLastVideoDts);
        }
    }

    /**
     * srOpenState records the requested mode even when the call fails. openReason changes only
     * when SR is closed (open == 0). The call returns true only if a surface exists, the surface
     * call does not throw, and, for open == 1, the first frame has already shown.
     * abrConfig.currentCount follows open only on success.
     */
    public boolean openSr(int open, int reason) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("[SRLog]doOpenSR open=").append(open).append(" reason=").append(reason)
                .append(" mTextureSurface=").append(videoSurface).append(" mHasFirstFrameShown=").append(hasFirstFrameShown);
        String msg = stringBuilder.toString();
        boolean success = false;
        srOpenState = open;
        if (open == 0) {
            openReason = reason;
        }
        VideoSurface surface = videoSurface;
        if (surface != null) {
            try {
                // Turning SR on waits for the first frame; any other mode is applied at once
                if (1 == open) {
                    if (hasFirstFrameShown) {
                        surface.OooO0oo(open);
                        success = true;
                    }
                } else {
                    surface.OooO0oo(open);
                    success = true;
                }
            } catch (Exception e) {
                msg = "[SRLog]doOpenSR catch exception e=" + e;
            }
        }
        if (success) {
            abrConfig.currentCount = open;
        }
        return success;
    }

    /**
     * Changes the array in place and returns the same array. Null or empty entries are left as
     * they are.
     */
    public final String[] addP2pParam(String[] urls, String localPlugin) {
        // Every non-empty url gets p2p=0 unless p2p is enabled in the settings and no player mode is set
        if (P2pSettings.INSTANCE.getMode() == 1 && p2pMode == 0) {
            return urls;
        }
        for (int i = 0; i < urls.length; i++) {
            if (!TextUtils.isEmpty(urls[i])) {
                urls[i] = UrlUtils.appendParam(urls[i], "p2p=0");
            }
        }
        return urls;
    }

    /**
     * bufferTimeout holds SystemClock.currentThreadTimeMillis, which counts time the current
     * thread has run, not wall time. Anything compared with it must use the same clock. A value of
     * 0 means the timer is cleared.
     */
    public void setStartTimer(boolean bufferingStart) {
        if (bufferingStart) {
            this.bufferingBeforeStart = true;
            this.bufferTimeout = SystemClock.currentThreadTimeMillis();
        } else {
            this.bufferingBeforeStart = false;
            this.bufferTimeout = 0l;
        }
    }

    /**
     * Snapshots the old state first. Message 0x197 is posted with renderState only when
     * isPrepared2 is set and both bufferingState and duration are non-zero.
     */
    public void onRenderStateChanged(int renderState) {
        int oldBufferState = bufferingState;
        boolean oldIsPrepared = isPrepared2;
        int oldDuration = duration;
        if (isPrepared) {
            isPrepared = false;
            resetTimeMs = 0l;
        }
        int oldColorRange = colorRange;
        if (renderState == 0) {
            // firstSeekDone is set on the first renderState 0 and is never cleared here.
            if (!firstSeekDone) {
                firstSeekDone = true;
            }
        }
        if (oldIsPrepared && oldBufferState != 0 && oldDuration != 0) {
            if (eventDispatcher.canPostToMainThread()) {
                eventDispatcher.postMessage(0x197, renderState, 0, null);
            } else {
                Tag currentListener = listener;
                if (currentListener != null) {
                    Objects.requireNonNull(currentListener);
                }
            }
        }
    }

    /**
     * Builds one map per cache entry whose key and value are both non-null. ip takes info.url, dns
     * takes info.ip, and the two DNS flags come from width and height.
     */
    public final void collectDnsInfo() {
        ArrayList tagList = new ArrayList<>();
        for (Map.Entry<String, SourceInfo> entry : cacheEntries.entrySet()) {
            String url = entry.getKey();
            SourceInfo info = entry.getValue();
            if (url != null && info != null) {
                HashMap map = CommonUtils.singletonMap("url", url);
                map.put("ip", info.url);
                map.put("dns", info.ip);
                map.put("dns_cache_open", info.width);
                map.put("server_dns_open", info.height);
                map.put("url_desc", info.label);
                if (disableFapi && !TextUtils.isEmpty(gid)) {
                    map.put("gid", gid);
                }
                tagList.add(map);
            }
        }
        // The new list replaces the logger's tagList only when disableFapi is false.
        if (!disableFapi) {
            ((VideoEventLogger) playerConfig).tagList = tagList;
        }
    }

    /**
     * bufferFrames overrides the argument: 1 always returns true, 0 always returns false, and any
     * other value returns enable.
     */
    public final boolean useLocalDns(boolean enable) {
        if (bufferFrames == 1 || enable) {
            if (playerConfig != null) {
                ((VideoEventLogger) playerConfig).setUrlByType(86, "localDNS");
            }
        }
        if (bufferFrames == 1) {
            return true;
        }
        if (bufferFrames == 0) {
            return false;
        }
        return enable;
    }

    /**
     * Returns null when mediaInfo is missing or invalid. Otherwise it returns whatever
     * selectStream gave, which may be null.
     */
    public final MediaInfo2 selectSource(Resolution resolution, int displayMode, Map<Integer, String> headers) {
        MediaInfo info = mediaInfo;
        if (info != null && info.isValid()) {
            MediaInfo2 mediaInfo2 = this.mediaInfo.selectStream(resolution, displayMode, headers, true);
            if (mediaInfo2 != null) {
                int audioType = this.mediaInfo.getIntOption(7);
                // currentResolution and currentUrl change only when option 7 and the stream's
                // mediaType are both 0 or both 1. In any other case the values from the previous
                // selection stay in place and are the ones logged below.
                if ((audioType == 1) && (mediaInfo2.mediaType == 1)) {
                    this.currentResolution = mediaInfo2.format;
                    this.currentUrl = mediaInfo2.getStringValue(32);
                } else if ((audioType == 0) && (mediaInfo2.mediaType == 0)) {
                    this.currentResolution = mediaInfo2.format;
                    this.currentUrl = mediaInfo2.getStringValue(32);
                }
                EventMarker config = this.playerConfig;
                String url = currentUrl;
                ((VideoEventLogger) config).setStreamTag(url);

                EventMarker config2 = playerConfig;
                String desc = describeResolution(currentResolution);
                ((VideoEventLogger) config2).eventBase.addTag(desc, "");
            }
            return mediaInfo2;
        }
        return null;
    }
}
