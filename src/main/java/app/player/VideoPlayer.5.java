package app.player;

import android.net.Uri;
import android.text.TextUtils;
import app.player.stats.EventMarker;
import app.player.stats.PlaybackStats;
import app.player.stats.VideoEventLogger;
import j.t.g.network.PlaybackTask;
import media.player.core.MediaPlayer2;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class VideoPlayer {
    public PlaybackTask cacheTask;
    public MediaPlayer2 mediaPlayer;
    public boolean isSeeking;
    public boolean tcasting;
    public int bufferLevel2;
    public int audioBitrate2;
    public int aspectHeight;
    public long startTimeMs;
    public long endTime;
    public boolean autoPlay2;
    public boolean needsUrlUpdate;
    public boolean released;
    public long contentLength;
    public UrlHolder currentPlayUrl;
    public long cachedPlayerValue;
    public Map<String, SourceInfo> cacheEntries;
    public HashMap<String, String> headers;
    public EventMarker playerConfig;

    /**
     * Returns -1 for codes not listed here, when the player is missing for codes 63 and 64, or
     * when a player call throws; the Throwable is swallowed.
     */
    public long queryStat(int code) {
        long result = -1L;
        MediaPlayer2 mp = mediaPlayer;
        try {
            switch (code) {
                case 63:
                    if (mp != null) {
                        result = mp.getLongOption(63, -1L);
                    }
                    break;
                case 64:
                    if (mp != null) {
                        result = mp.getLongOption(468, -1L);
                    }
                    break;
                default:
                    switch (code) {
                        case 81:
                            if (mp != null) {
                                result = mp.getLongOption(240, 0L);
                            }
                            break;
                        case 60:
                            // The player value is read once and reused while cachedPlayerValue is
                            // non-negative.
                            if (cachedPlayerValue < 0) {
                                cachedPlayerValue = mp.getLongOption(171, 0L);
                            }
                            result = cachedPlayerValue;
                            break;
                        case 61:
                            if (mp != null) {
                                result = mp.getLongOption(73, 0L);
                            }
                            break;
                        case 62:
                            if (mp != null) {
                                result = mp.getLongOption(72, 0L);
                            }
                            break;
                        default:
                            switch (code) {
                                case 461:
                                    result = contentLength;
                                    break;
                                case 614:
                                    result = startTimeMs;
                                    break;
                                case 615:
                                    result = endTime;
                                    break;
                                default:
                                    switch (code) {
                                        case 315:
                                            if (mp != null) {
                                                result = mp.getLongOption(46, 0L);
                                            }
                                            break;
                                    }
                                    break;
                            }
                    }
            }
        } catch (Throwable e) {
            e.toString();
        }
        return result;
    }


    /**
     * getUrl returns backupUrl while useBackup is set, so a host switch redirects every later read
     * of the URL.
     */
    public class UrlHolder {
        public String url;
        public String backupUrl;
        public boolean useBackup;

        public String getUrl() {
            if (useBackup) {
                return backupUrl;
            } else {
                return url;
            }
        }

        /**
         * Clears the backup flag so a newly set URL is not shadowed by a backup left from an
         * earlier host switch.
         */
        public void setUrl(String url) {
            this.url = url;
            this.useBackup = false;
        }
    }

    // Replaces the host of the current URL with the given one and reopens it with the original Host header.
    public void rewriteHost(String oldHost) {
        if (released) {
            return;
        }
        String oldUrl = "";
        if (playerConfig != null) {
            long eventTime = System.currentTimeMillis();
            PlaybackStats stats = ((VideoEventLogger) playerConfig).currentEvent;
            if (stats != null) {
                // Only the first host switch is timed; later calls keep the earlier timestamp.
                if (stats.hostSwitchTime <= 0) {
                    stats.hostSwitchTime = eventTime;
                    stats.hostSwitchState = 0;
                }
            }
        }

        // The original URL is left untouched; the rewritten form goes to backupUrl further down.
        String currentHost = Uri.parse(currentPlayUrl.url).getHost();
        if (!TextUtils.isEmpty(currentHost)) {
            // The current host is matched as a regular expression and only its first match is
            // replaced; on failure oldUrl stays empty and the original URL is reopened.
            try {
                oldUrl = currentPlayUrl.url.replaceFirst(currentHost, oldHost);
            } catch (Exception e) {
                e.toString();
            }
        }
        String typeHost = "";
        if (cacheTask != null) {
            // fromCache wins over fromServer; otherwise the label comes from the source type at
            // sourceIndex, and unlisted types leave it empty.
            if (cacheTask.fromCache) {
                typeHost = "FromCache";
            } else if (cacheTask.fromServer) {
                typeHost = "FromServer";
            } else {
                switch (cacheTask.sourceTypes[cacheTask.sourceIndex]) {
                    case 0:
                        typeHost = "local";
                        break;
                    case 1:
                        typeHost = "HTTP AL";
                        break;
                    case 2:
                        typeHost = "TT_HTTP";
                        break;
                }
            }
        }
        // Entries are keyed by the original URL, so repeated switches update one entry in place.
        SourceInfo sourceInfo = cacheEntries.get(currentPlayUrl.url);
        if (sourceInfo != null) {
            sourceInfo.url = oldHost;
            sourceInfo.ip = typeHost;
        } else {
            cacheEntries.put(currentPlayUrl.url,
                    new SourceInfo(
                            oldHost,
                            typeHost,
                            cacheTask.widthFlag ? 1 : 0,
                            cacheTask.heightFlag ? 1 : 0,
                            ""));
        }

        markCacheUsed();
        applyUrl(currentPlayUrl.url);
        // One-shot flag: only the first switch after it is set records the replaced host.
        if (autoPlay2) {
            autoPlay2 = false;
            ((VideoEventLogger) playerConfig).urlAlt = currentHost;
        }
        VideoEventLogger logger = (VideoEventLogger) playerConfig;
        if (logger.eventBase != null && currentHost != null && !currentHost.isEmpty()) {
            Objects.requireNonNull(logger.eventBase);
        }

        // One-shot flag: the new host is logged as the backup only once per setting.
        if (needsUrlUpdate) {
            needsUrlUpdate = false;
            VideoEventLogger updateLogger = (VideoEventLogger) playerConfig;
            updateLogger.urlBackup = oldHost;
            if (updateLogger.eventBase != null) {
                updateLogger.eventBase.ipAddress = oldHost;
            }
        }

        VideoEventLogger protocolLogger = (VideoEventLogger) playerConfig;
        if (protocolLogger.eventBase != null && oldHost != null && !oldHost.isEmpty()) {
            protocolLogger.eventBase.protocol = oldHost;
        }

        // Rechecked so a released player is never reopened; the steps above only touch stats and
        // cache entries.
        if (released) {
            return;
        }

        if (!TextUtils.isEmpty(oldUrl)) {
            currentPlayUrl.backupUrl = oldUrl;
            currentPlayUrl.useBackup = true;

            // The Host header keeps the original host name while the connection goes to the
            // replacement. It stays in the shared headers map for later opens.
            if (!TextUtils.isEmpty(currentHost)) {
                String hostHeader = String.format(" %s", currentHost);
                headers.put("Host", hostHeader);
            }

            openUrl(currentPlayUrl.backupUrl, headers);
        } else {
            openUrl(currentPlayUrl.url, headers);
        }
    }

    public class SourceInfo {
        public String url;
        public String ip;
        public int width;
        public int height;
        public String label;

        public SourceInfo(String url, String ip, int width, int height, String label) {
            this.url = url;
            this.ip = ip;
            this.width = width;
            this.height = height;
            this.label = label;
        }
    }
}
