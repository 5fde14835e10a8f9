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
    public static int adaptType = 0;
    public VideoEngineCallback engineCallback;
    public PlayerContext playerContext;
    public MediaInfo mediaInfo;
    public String licenseUrl;
    public int playbackMode;
    public MediaInfo2 audioStream;
    public String videoId;
    public MediaInfo2 backupVideoModel;
    public AbrController abrAdapter;
    public String audioCodec;
    public String subtitlePath;
    public int errorCode;
    public String cacheKey;
    public boolean prepared;
    public boolean bashEnabled;
    public boolean dynamicEnabled;
    public int bitrate6;
    public int bitrate7;
    public int errorCode2;
    public int lipSyncMs;
    public int bandwidthLimit;
    public int bufferStartMs;
    public int bufferMs;
    public int bufferLevel2;
    public int cacheDuration;
    public int connectTimeout;
    public int accumulatedTime;
    public int cacheSize;
    public int playTimeout;
    public int reconnectCount;
    public int loopCount;
    public int seekTimeout;
    public int renderType;
    public long abrStartTime;
    public boolean hasFirstFrameShown;
    public int drmType;
    public boolean released;
    public boolean autoRotate2;
    public boolean isProxyRequired;
    public boolean frameSkip;
    public int audioDelay;
    public int gain;
    public SRController abrConfig;
    public Map<Integer, String> errorNames; // may be null
    public String cachedKey;
    public String currentUrl;
    public boolean encryptEnabled2;
    public boolean isAttached;
    public int resolutionIndex;
    public UrlInfo currentPlayUrl;
    public long lastBitrate2;
    public long requestedBitrate;
    public long startupBitrate;
    public long maxTimeMs;
    public long maxCacheBitrate;
    public float maxRatio;
    public float minRatio;
    public float ratioThreshold;
    public String abrVersion;
    public String fallbackUrl;
    public int audioTrack2;
    public ListenerWrapper cacheLoader;
    public int abrEnabledMode;
    public int abrLevel;
    public int abrLevel2;
    public int abrStrategy;
    public int displayMode;
    public int startResolutionValue;
    public String startQualityTag;
    public int codecType2;
    public HashMap<String, String> extraParams2;
    public List<String> cacheKeys;
    public DrmProxy drmHandler;
    public String videoPlayId;
    public Resolution currentResolution;
    public Resolution requestedResolution;
    public Map<Resolution, Integer> callbackIndexMap;
    public Map<Resolution, String> definitionUrls;
    public Map<Integer, String> errorMessages;
    public Map<String, SourceInfo> cacheEntries;
    public HashMap<String, String> headers;
    public int apiVersion;
    public EventMarker playerConfig;
    public MessageDispatcher eventDispatcher;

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

    public void resolvePlayUrl(MediaInfo model) {
        if (model == null) {
            handleError(new PlayerError(
                    "kTTVideoErrorDomainFetchingInfo", -9997, 0, "_parseIPAddress:VideoModel is empty"));
            return;
        }
        // A null model is reported even after release. A released player otherwise does nothing.
        if (released) return;

        // When initDrm fails, this method stops without raising an error of its own.
        if (drmType == 2 && apiVersion == 2 && !initDrm()) {
            return;
        }

        videoPlayId = model.getSessionId();
        if (mediaInfo != null) {
            String cache = mediaInfo.getCacheKey();
            // bashEnabled is only ever turned on in this method. It needs the "segment_base" cache
            // key and playbackMode 3.
            if (!TextUtils.isEmpty(cache) && cache.equals("segment_base")
                    && playbackMode == 3) {
                bashEnabled = true;
            }
        }

        abrConfig.callback = new PlayerCallback(this);
        SRStrategyConfig strategyConfig = new SRStrategyConfig();
        int formatBits = 0;
        // DASH sets 2 and MP4 sets 1, so a model offering both gives 3.
        if (model.supportsFormat(MediaInfo.StreamFormat.DASH)) formatBits |= 2;
        if (model.supportsFormat(MediaInfo.StreamFormat.MP4)) formatBits |= 1;
        strategyConfig.currentVideoFormatType = formatBits;
        strategyConfig.currentDuration = model.getIntOption(3);

        boolean hdrMatch = false;
        List<MediaInfo2> candidates = model.getSources();
        if (candidates != null && candidates.size() > 0) {
            for (MediaInfo2 m : candidates) {
                String desc = m.getStringValue(7);
                // The match ignores case, and the first source containing "hdr" ends the scan. A
                // null or empty source list leaves hdr false.
                if (desc != null && desc.toLowerCase().contains("hdr")) {
                    hdrMatch = true;
                    break;
                }
            }
        }
        strategyConfig.hdr = hdrMatch;
        abrConfig.updateConfig(strategyConfig);

        // Resolution selection runs only until the first frame has been shown. After that,
        // currentResolution is kept as is.
        if (!hasFirstFrameShown) {
            // On this path a module is configured, run once through OooO, read back into
            // maxTimeMs, maxCacheBitrate and the three ratios, and then released. It is never
            // stored in abrAdapter.
            if (abrLevel > 0 && abrEnabledMode == 0) {
                model.getStringOption(2);
                EngineConfig.getInstance();
                EngineConfig.getInstance();
                DefaultABRModule module = new DefaultABRModule();
                applyTracks(module, model);
                Resolution requested = this.requestedResolution;
                // With Auto or no requested resolution, key 22 receives -1. When the requested
                // resolution has no source, requestedBitrate and key 22 are left untouched.
                if (requested != Resolution.Auto && requested != null) {
                    MediaInfo2 requestedInfo = model.findSource(requested, null, true);
                    if (requestedInfo != null) {
                        long bitrate = requestedInfo.getIntValue(3);
                        module.OooO0oO(22, bitrate);
                        requestedBitrate = bitrate;
                    }
                } else {
                    requestedBitrate = -1L;
                    module.OooO0oO(22, -1L);
                }
                Resolution startResolution = Resolution.valueOf(startResolutionValue);
                // The start lookup is skipped only when the start resolution is Undefine and
                // startQualityTag is empty. Otherwise the tag is passed under key 32.
                if (startResolution == Resolution.Undefine && TextUtils.isEmpty(startQualityTag)) {
                    startupBitrate = -1L;
                    module.OooO0oO(33, -1L);
                } else {
                    HashMap<Integer, String> startKeys = new HashMap<>();
                    startKeys.put(32, startQualityTag);
                    MediaInfo2 startInfo = model.findSource(startResolution, startKeys, false);
                    if (startInfo != null) {
                        long bitrate = startInfo.getIntValue(3);
                        module.OooO0oO(33, bitrate);
                        startupBitrate = bitrate;
                    }
                }
                applyTrackInfo(module, model);
                module.OooO0Oo(14, 1);
                module.OooOO0O(25, 0.0F);
                module.OooOO0O(23, 0.0F);
                module.OooOO0O(24, 0.0F);
                module.OooOO0O(27, 0.0F);
                module.OooOO0O(28, 0.0F);
                module.OooO0Oo(21, MelveRenWorkListener.OooO00o().OooO00o);
                Boolean supported = abrConfig.options.supported;
                // Key 39 is set to 1 only when supported is true and displayMode is 1. A null
                // supported value counts as false.
                module.OooO0Oo(39, (supported != null ? supported.booleanValue() : false) && displayMode == 1 ? 1 : 0);
                module.OooO0Oo(40, abrConfig.lowLatency ? 1 : 0);
                module.OooOOO0(abrConfig.abrParams);
                abrVersion = module.getVersion();
                ABRResult result = module.OooO(abrStrategy, 1);
                if (result != null) {
                    for (int i = 0; i < result.OooO00o.size(); i++) {
                        result.OooO00o(i);
                    }
                }
                abrStartTime = 0L;
                lastBitrate2 = 0L;
                maxTimeMs = module.OooO0OO(15, -1L);
                maxCacheBitrate = module.OooO0OO(44, -1L);
                maxRatio = module.OooO0O0(16, -1.0F);
                minRatio = module.OooO0O0(17, -1.0F);
                ratioThreshold = module.OooO0O0(18, -1.0F);
                model.getSources();
                module.release();
                abrConfig.currentResolution = currentResolution;
            } else if (audioTrack2 > 0) {
                if (cacheLoader == null) {
                    cacheLoader = new ListenerWrapper(this);
                }
                StrategyManager.INSTANCE.checkRunning();
                MessageListener listener = cacheLoader.listener;
                if (listener != null) {
                    HashMap<String, String> handlerParam = new HashMap<>();
                    listener.onStart(model, handlerParam, 1, cacheLoader);
                    handlerParam.put("error_code", "-3");
                    handlerParam.put("error_desc", "strategy center not running");
                    listener.onStop(model, handlerParam, 1, cacheLoader);
                }
                currentResolution = selectResolution(model, currentResolution, resolutionIndex, null);
                ((VideoEventLogger) playerConfig).setOption(104, -3);
            } else {
                currentResolution = selectResolution(model, currentResolution, resolutionIndex, null);
            }
        }

        describeResolution(currentResolution);
        if (errorNames != null && errorNames.containsKey(32)) {
            errorNames.get(32);
        }

        // Pick the codec name from the advertised codec list, preferring bytevc2 over bytevc1.
        String[] sourceUrlList = model.getBackupUrls();
        if (sourceUrlList != null && sourceUrlList.length > 0) {
            // h264 is the default only when the list is non-empty. bytevc1 can still be overridden
            // by a later bytevc2. A null or empty list leaves cacheKey unchanged.
            cacheKey = "h264";
            for (String s : sourceUrlList) {
                if (TextUtils.isEmpty(s)) continue;
                if (s.equals("bytevc2")) {
                    cacheKey = "bytevc2";
                    break;
                }
                if (s.equals("bytevc1")) {
                    cacheKey = "bytevc1";
                }
            }
        }

        String[] urls = model.getUrls(currentResolution, errorNames);
        Resolution[] allRes = Resolution.getAllResolutions();

        String urlsLog = "alex show all urls:" + Arrays.toString(urls);
        logLongMessage(urlsLog);

        MediaInfo2 picked = model.buildSourceWithHeaders(currentResolution, errorNames);

        // lastBitrate2 is filled from the picked source only when abrLevel is 0 and the current
        // value is negative.
        if (abrLevel == 0 && picked != null && lastBitrate2 < 0) {
            lastBitrate2 = picked.getIntValue(3);
        }

        boolean mightUseCache = false;
        // fallbackUrl is set once and kept while it is non-empty.
        if (TextUtils.isEmpty(fallbackUrl)) {
            if (errorNames != null) {
                errorNames.get(32);
            }
            fallbackUrl = describeResolution(currentResolution);
        }

        // When isPreloadValid returns true, the chosen source is discarded, which forces the
        // search below to find another resolution.
        if (isPreloadValid(picked, model)) {
            picked = null;
            urls = null;
        }

        // Walk down through the resolutions, wrapping around, until one has usable URLs.
        if (allRes.length > 0) {
            // The last slot is the starting point when the current resolution does not appear in
            // the list.
            int startIdx = allRes.length - 1;
            for (int i = 0; i < allRes.length; ++i) {
                if (allRes[i].getIndex() == currentResolution.getIndex()) {
                    startIdx = i;
                    break;
                }
            }
            int iter = startIdx;
            // The search starts at the current resolution's slot and steps downward, wrapping past
            // index 0 to the end. It stops after one full cycle. With 5 entries starting at 2, it
            // visits 2, 1, 0, 4, 3. If no slot qualifies, urls can still be empty here and is
            // reported further down.
            while (urls == null || urls.length == 0) {
                Resolution r = allRes[iter];
                urls = model.getUrls(r, null);
                if (urls != null && urls.length != 0) {
                    picked = model.buildSourceWithHeaders(r, null);
                    if (!isPreloadValid(picked, model)) {
                        currentResolution = r;
                        break;
                    }
                    urls = null;
                    picked = null;
                    // This records that a resolution did have URLs but isPreloadValid rejected it.
                    // The failure below then reports -9959 instead of -9997.
                    mightUseCache = true;
                }
                // Adding the length before subtracting keeps the index non-negative, because
                // Java's % keeps the sign of the left operand. With 5 entries, index 0 steps to (0
                // + 5 - 1) % 5 = 4 instead of -1.
                iter = (iter + allRes.length - 1) % allRes.length;
                if (iter == startIdx) break;
            }
        }

        backupVideoModel = picked;
        ((VideoEventLogger) playerConfig).eventBase.setCurrentSource(describeResolution(currentResolution), "");
        subtitlePath = model.getStringOption(221);
        // The model's option takes precedence. The backup source's value is only a fallback.
        if (TextUtils.isEmpty(subtitlePath) && backupVideoModel != null) {
            subtitlePath = backupVideoModel.getStringValue(37);
        }

        audioCodec = model.getStringOption(235);
        if (TextUtils.isEmpty(audioCodec) && backupVideoModel != null) {
            audioCodec = backupVideoModel.getStringValue(43);
        }

        // The adapter is created once and reused on later calls.
        if (abrAdapter == null && abrEnabledMode > 0 && canPlayFormat(mediaInfo)) {
            abrAdapter = createAbrModule(model);
        }

        // retryCount 1 marks that the adapter's mode was set. Every other case records 0.
        if (abrAdapter != null && abrEnabledMode > 0 && canPlayFormat(mediaInfo)
                && autoRotate2 && isProxyRequired) {
            abrAdapter.setMode(adaptType, abrLevel2);
            ((VideoEventLogger) playerConfig).eventBase.retryCount = 1;
        } else {
            ((VideoEventLogger) playerConfig).eventBase.retryCount = 0;
        }

        VideoEventLogger eventLogger = (VideoEventLogger) playerConfig;
        EventBase eventBase = eventLogger.eventBase;
        eventBase.endPos = codecType2;
        eventBase.startPos = 0;
        eventLogger.setOption(91, abrLevel);

        ArrayList<MediaInfo2> mediaList = new ArrayList<>();
        String cacheKeyMode = model.getCacheKey();
        Placeholder2 placeholder2 = new Placeholder2();
        // segment_base after preparation lists the separate video (0) and audio (1) sources and
        // records value 15 of each in extraParams2. Every other case lists only the backup source.
        if (!prepared) {
            mediaList.add(backupVideoModel);
        } else if (!TextUtils.isEmpty(cacheKeyMode) && cacheKeyMode.equals("segment_base")) {
            MediaInfo2 vsrc = selectSource(currentResolution, 0, errorNames);
            MediaInfo2 asrc = selectSource(currentResolution, 1, errorNames);
            if (vsrc != null) {
                mediaList.add(vsrc);
                String mime = vsrc.getStringValue(15);
                if (mime != null) extraParams2.put("video", mime);
            }
            if (asrc != null) {
                mediaList.add(asrc);
                String mime = asrc.getStringValue(15);
                if (mime != null) extraParams2.put("audio", mime);
                asrc.getIntValue(3);
                audioStream = asrc;
            }
        } else {
            mediaList.add(backupVideoModel);
        }

        if (eventDispatcher.canPostToMainThread()) {
            eventDispatcher.postMessage(412, 0, 0, placeholder2);
        }
        if (backupVideoModel != null) {
            cachedKey = backupVideoModel.getStringValue(18);
            currentUrl = backupVideoModel.getStringValue(32);
            ((VideoEventLogger) playerConfig).setStreamTag(currentUrl);
            // This swaps in the backup source's own URL list, so the urlIndex checks below run
            // against that list.
            if (bashEnabled && canPlayMedia(model)) {
                urls = backupVideoModel.getStringArrayValue(16);
                logLongMessage("alex enable bash show urls:" + Arrays.toString(urls));
            }
        }

        // currentResolution must have an entry in callbackIndexMap. A missing entry fails when the
        // value is unboxed.
        int urlIndex = callbackIndexMap.get(currentResolution).intValue();

        PlayerError playerError = null;
        // Error codes: -9959 means every resolution with URLs was rejected. -9997 means no
        // resolution had URLs. -9996 means urlIndex is past the end of the list. -9967 means the
        // entry at urlIndex is empty.
        if (urls == null || urls.length == 0) {
            if (mightUseCache) {
                playerError = new PlayerError("kTTVideoErrorDomainFetchingInfo", -9959, 0, null);
            } else {
                playerError = new PlayerError("kTTVideoErrorDomainFetchingInfo", -9997, 0, null);
            }
        } else if (urls.length <= urlIndex) {
            playerError = new PlayerError("kTTVideoErrorDomainFetchingInfo", -9996, 0, null);
        } else if (TextUtils.isEmpty(urls[urlIndex])) {
            playerError = new PlayerError("kTTVideoErrorDomainFetchingInfo", -9967, 0, null);
        }

        if (playerError != null) {
            handleError(playerError);
            return;
        }

        // Resolution through the proxy runs only when audioDelay is positive, the data loader is
        // running and drmType is not 2.
        if (audioDelay > 0 && DataLoader.INSTANCE.isRunning() && drmType != 2) {
            clearTrackLists();
            String extracted = resolveUrl(urls[urlIndex], null);
            logLongMessage("alex show _generatePlayUrl:" + extracted);
            if (TextUtils.isEmpty(extracted)) {
                handleError(new PlayerError("kTTVideoErrorDomainFetchingInfo", -9967, 0, null));
                return;
            }

            if (encryptEnabled2) {
                DataLoader.INSTANCE.registerMedia(model.toJson(), model.getLongOption(216));
            }

            ArrayList<MediaInfo2> seq = new ArrayList<>();
            if (model.supportsFormat(MediaInfo.StreamFormat.DASH)) {
                if (extracted.startsWith("mem://bash") && model.isPreload()) {
                    seq.addAll(model.getSources());
                }
            } else if (model.supportsFormat(MediaInfo.StreamFormat.HLS)) {
                if (extracted.startsWith("mem://hls") && model.isPreload()) {
                    seq.addAll(model.getSources());
                }
            } else if (extracted.startsWith("mem://bash") && model.isPreload()) {
                seq.addAll(model.getSources());
            } else {
                seq.add(backupVideoModel);
            }

            String resultUrl = null;
            for (MediaInfo2 m : seq) {
                // A release during the loop ends the method without opening anything.
                if (released) return;
                if (m == null) continue;

                String preCacheKey = CoroutineUtils.buildKey(m);
                String itag = m.getStringValue(5);
                String authKey = model.getStringOption(2);
                String baseUrl = m.getStringValue(15);
                String[] av = m.getStringArrayValue(16);
                if (av == null || av.length <= 0) continue;
                // The P2P parameters are added to a copy, so the original av entries remain
                // available as search strings for the replacement below.
                String[] p2pUrls = addP2pParam(av.clone(), authKey);
                if (isAttached) {
                    for (int k = 0; k < p2pUrls.length; ++k) {
                        p2pUrls[k] = UrlUtils.normalizeUrl(p2pUrls[k]);
                    }
                }
                String pick = pickPlayUrl(baseUrl, authKey, gain, p2pUrls,
                        currentResolution, itag, m, null, preCacheKey);
                if (!cacheKeys.contains(baseUrl)) cacheKeys.add(baseUrl);
                if (TextUtils.isEmpty(pick)) continue;

                if (extracted.startsWith("mem://bash") || extracted.startsWith("mem://hls")) {
                    int type = m.mediaType;
                    if (type == 0) {
                        // Video sources (type 0) are keyed by resolution. Audio sources (type 1)
                        // are keyed by bitrate, taken from value 3.
                        definitionUrls.put(m.resolution, pick);
                    } else if (type == 1) {
                        errorMessages.put(m.getIntValue(3), pick);
                    }
                    for (String s : av) {
                        if (s == null) continue;
                        extracted = extracted.replace(s, pick);
                    }
                    resultUrl = extracted;
                } else {
                    resultUrl = pick;
                }
            }

            // If no source produced a URL, control continues to the direct open of urls[urlIndex].
            if (!TextUtils.isEmpty(resultUrl)) {
                String toLog = "alex show proxyUrl:" + resultUrl;
                logLongMessage(toLog);
                currentPlayUrl.setUrl(resultUrl);
                String displayedUrl = resultUrl.startsWith("mem://bash")
                        ? definitionUrls.get(currentResolution) : resultUrl;
                ((VideoEventLogger) playerConfig).urlFallback = displayedUrl;
                HashMap<String, String> h = headers;
                // h is the same map object as headers, so removing Host here also affects every
                // later use of headers.
                h.remove("Host");
                openUrl(resultUrl, h);
                return;
            }
        }

        describeResolution(currentResolution);
        TextUtils.join(",", urls);
        if (errorCode == 0 && backupVideoModel != null) {
            errorCode = backupVideoModel.getIntValue(13);
        }

        currentPlayUrl.setUrl(urls[urlIndex]);
        String hostURL = currentPlayUrl.url;
        if (hostURL == null) {
            handleError(new PlayerError("kTTVideoErrorDomainFetchingInfo", -9967, 0, "mURLInfo.hostURL is empty"));
            return;
        }

        // URL index 0 is labelled "main". Any other index is labelled "backup".
        String addrName = urlIndex == 0 ? "main" : "backup";
        cacheEntries.put(hostURL,
                new SourceInfo("", "", frameSkip ? 1 : 0,
                        encryptEnabled2 ? 1 : 0, addrName));
        markCacheUsed();

        // The DRM path always returns here. Result -1001 maps to -9937 and -1 maps to -9934. Any
        // other result ends the method without opening a URL in this method. backupVideoModel must
        // be non-null on this path.
        if (drmType == 2 && apiVersion == 2 && drmHandler != null) {
            String tokenStr = backupVideoModel.getStringValue(36);
            int r = drmHandler.processToken(-1, videoId, tokenStr);
            if (r == -1001) {
                handleError(new PlayerError("kTTVideoErrorDomainIntertrustDRM", -9937, 0, null));
            } else if (r == -1) {
                handleError(new PlayerError("kTTVideoErrorDomainIntertrustDRM", -9934, 0, null));
            }
            return;
        }

        // When useLocalDns(false) is true, the URL is opened with the stored headers. Otherwise
        // openConnection is used.
        if (useLocalDns(false)) {
            openUrl(currentPlayUrl.url, headers);
        } else {
            openConnection(currentPlayUrl.url);
        }
    }
}
