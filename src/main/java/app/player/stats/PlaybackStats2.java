/*
 * Collects per-session playback statistics: a random, time-based session id, track tables built
 * from media info, values read from the player, and per-track loader figures parsed from JSON.
 * collectTrackInfo builds statsMap, whose maps are keyed by track key; setCurrentSource and
 * updateFromPlayer look up bitrate, size and codec for currentKey only once it has run.
 * updateFromPlayer and parseDnsConfig read from the player, which must be a
 * VideoPlayer.PlayerInfoProvider. parseDnsConfig takes its JSON from fetchStatsJson and feeds
 * audioStats and videoStats. Network type and signal strength are static and shared by all
 * instances; NetworkChangeListener writes them and getNetworkType reads them.
 */
package app.player.stats;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.ss.ttvideoengine.MelveRenWorkListener;

import app.media.info.MediaInfo;
import app.media.info.MediaInfo2;
import app.media.info.SourceResult;
import app.player.ProgressListener;
import app.player.VideoPlayer;
import app.util.CommonUtils;
import media.player.core.ListenerRegistry;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaybackStats2 {
    /**
     * Shared by every instance and written from the listener's callbacks. volatile makes each new
     * label visible to other threads without locking. "unknown" is the not-yet-known marker that
     * getNetworkType checks.
     */
    public static volatile String networkType = "unknown";
    public static volatile String signalStrength = "unknown";

    public String traceId;

    /**
     * degradeSessionId may replace this with the value stored for degradeKey.
     */
    public String sessionId;

    public Context appContext;

    public boolean isLiveStream;

    public String playerVersion;

    public WeakReference<ProgressListener> weakListener;

    // 监听器
    public ProgressListener changeListener;

    /**
     * Static fallback for getNetworkType. Its networkType code is read only while the shared label
     * is still "unknown".
     */
    public static MelveRenWorkListener networkListener;

    /* 是否开启降级配置 */
    public boolean degradeEnabled;
    /* 降级配置的key */
    public String degradeKey;

    /**
     * Fills the label lazily. Example: label "unknown" and listener code 0 give "WIFI", which is
     * stored. Once a known label is stored, the listener is no longer read. With no listener,
     * "unknown" is returned as is.
     */
    public static String getNetworkType() {
        if (networkType.equals("unknown") && networkListener != null) {
            networkType = describeNetworkType(networkListener.networkType);
        }

        return networkType;
    }

    public String playUrl;
    /** The URL the player opened last, and the one the session currently plays. */
    public String url;
    public String currentUrl;
    /** Label of the resolution being played. */
    public String resolution;
    /** Connection info and fallback domain the loader reported for the current URL. */
    public String connectionInfo;
    public String fallbackDomain;
    /** Network type at the start of the last stall. */
    public String networkTypeSnapshot;
    /** Time and code of the last pre-buffering start. */
    public long lastTimeMs;
    public int lastValue;
    /** Time spent waiting before the play started, in ms. */
    public long pendingTime;
    /** 1 once the ABR controller started for this session. */
    public int startedFlag;
    /** The engine's adapt status when the session ended. */
    public int duration;

    public String ipAddress;

    public String hostName;

    public String protocol;

    /**
     * An empty or null value means the version fields are not filled yet. updateFromPlayer fills
     * them only in that case.
     */
    public String protocolVersion = "";
    public String playCode = "";
    public String streamVersion = "";

    public String sdkVersion = "";
    public String ffmpegVersion = "";
    public String videoCodecVersion = "";

    public String trackerVersion = "";
    public String preloadVersion = "";
    public String abrVersion = "";
    public String productVersion = "";

    public String dnsMode = "";

    public String codecName;
    public String extraInfo = "";

    public String cacheKey = "";

    /**
     * Integer.MIN_VALUE marks it as unset. updateFromPlayer fills it from statsMap's duration only
     * while it is zero or less, so the first fill sticks.
     */
    public int durationMs = Integer.MIN_VALUE;

    /**
     * Integer.MIN_VALUE until updateFromPlayer runs. It becomes -1 when statsMap has no size for
     * currentKey. Any value of zero or less lets the player's long info 66 replace it.
     */
    public int fileSize = Integer.MIN_VALUE;

    public String videoCodec = "";

    public int fullSpeedFlag = Integer.MIN_VALUE;

    public int hardwareDecode;

    public int bufferCount;

    /**
     * Both are overwritten from player int stats 24 and 49 on every updateFromPlayer call that has
     * a player.
     */
    public int streamType = Integer.MIN_VALUE;
    public int seekable = Integer.MIN_VALUE;
    public String containerFormat = "";

    public int startPos;
    public int endPos;

    public int sessionFlag;

    public int totalDuration;

    /**
     * setCurrentSource sets these together. currentKey is the lookup key into the size, codec and
     * bitrate maps of statsMap.
     */
    public String currentValue = "";
    public String currentKey = "";

    /**
     * Built by collectTrackInfo and null until then. setCurrentSource and updateFromPlayer both
     * check for null before reading it.
     */
    public Map statsMap;

    public String dynamicType = "";

    public String levelType = "default";
    /**
     * Set from statsMap's bitrate map only when currentKey has an entry there; otherwise the
     * previous value stays.
     */
    public int bitrate = Integer.MIN_VALUE; //current bitrate

    public String p2pMode = "default";

    public int lastError;

    public String lastErrorText = "";

    public float playbackSpeed = 1.0f;

    public String clientInfo = "";

    public String cdnCache = "";

    public String sessionTag = "";

    public String sessionName = "";

    /**
     * parseDnsConfig fills these per track. When the JSON has neither an audio nor a video object,
     * the top-level object goes to videoStats.
     */
    public TrackStats videoStats = new TrackStats();

    public TrackStats audioStats = new TrackStats();

    public int currentTaskNum = Integer.MIN_VALUE;
    public Map mdlFeatures = null;
    public int retryCount = 0;
    public Map<String, Object> extraParams = null;

    /**
     * Must be a VideoPlayer.PlayerInfoProvider, because updateFromPlayer and parseDnsConfig cast
     * it. When it is null, fetchStatsJson returns at once and the player reads are skipped.
     */
    public ReportMarker player;

    public int playerState = -1;

    public Map mdlFeatureMap = null;
    /**
     * Stays -1 until the first mdl_p2p_loader value is seen; after that, later feature objects do
     * not overwrite it.
     */
    public int mdlP2pLoaderValue = -1;


    /**
     * Builds the session id from a random int followed by the current time in ms. The text's bytes
     * are Base64-encoded with flag 2 (NO_WRAP), so the id contains no line breaks. Two instances
     * created in the same ms still differ unless their random ints match.
     */
    public PlaybackStats2(ReportMarker player, boolean isLiveStream, Context context) {
        this.player = player;

        String input = new String();
        Random random = new Random();
        int randomInt = random.nextInt();

        String baseString = CommonUtils.newBuilderWithText(input).append(randomInt).toString();

        StringBuilder sessionIdBuilder = CommonUtils.newBuilderWithText(baseString);
        sessionIdBuilder.append(System.currentTimeMillis());
        String sessionIdString = sessionIdBuilder.toString();

        byte[] sessionIdBytes = sessionIdString.getBytes();
        String encodedSessionId = Base64.encodeToString(sessionIdBytes, 2);

        this.sessionId = encodedSessionId;

        this.isLiveStream = isLiveStream;
        this.appContext = context;
    }

    /**
     * Copies each key's int value into a new map, and publishes the map only if at least one entry
     * was read, so an empty object keeps the previous mdlFeatureMap. A value that is not an int
     * throws JSONException, which ends the loop silently but keeps the entries already read.
     * Example: {a:1, b:"x"} read in that order stores {a=1}. The argument must not be null,
     * because only JSONException is caught.
     */
    public final void parseMdlFeatures(JSONObject mdlFeatureByMap) {
        Map<String, Integer> tempMdlMap = new HashMap<>();

        try {
            Iterator<String> keyIterator = mdlFeatureByMap.keys();

            while (keyIterator.hasNext()) {
                String key = keyIterator.next();
                int intValue = mdlFeatureByMap.getInt(key);

                tempMdlMap.put(key, intValue);

                // Only the first mdl_p2p_loader value is kept; once the field leaves -1, later
                // entries skip this branch.
                if (mdlP2pLoaderValue == -1 && key.equals("mdl_p2p_loader")) {
                    mdlP2pLoaderValue = intValue;
                }
            }
        } catch (JSONException jSONException) {
            // Ignore exceptions silently
        }

        if (!tempMdlMap.isEmpty()) {
            mdlFeatureMap = tempMdlMap;
        }
    }


    /**
     * Stores the key and value, then looks the key up in statsMap's bitrate map. Example: key
     * "v720" with an entry of 1200000 sets bitrate to 1200000, while an absent key leaves bitrate
     * unchanged. Without statsMap, only the key and value change.
     */
    public void setCurrentSource(String key, String value) {
        this.currentValue = value;
        this.currentKey = key;

        if (statsMap != null) {
            // collectTrackInfo always puts this map, so it is present whenever that method built
            // statsMap.
            Map bitrates = (Map) statsMap.get("bitrate");

            Object bit = bitrates.get(currentKey);

            if (bit != null) {
                bitrate = (int) bit;
            }
        }
    }

    /**
     * Does nothing unless degradeEnabled is set. With a non-empty degradeKey, the value stored for
     * that key in the EntryStore singleton becomes the session id, provided it is non-null and
     * differs from the current id. An empty key, a null value or an equal value leaves sessionId
     * as it is.
     */
    public void degradeSessionId() {
        if (!degradeEnabled) {
            return;
        }

        EntryStore c = EntryStore.SingletonHolder.INSTANCE;

        String newSessionId;

        if (TextUtils.isEmpty(this.degradeKey)) {
            newSessionId = null;
        } else {
            newSessionId = c.getOrCreate(this.degradeKey).value;
        }

        String oldSessionId = this.sessionId;

        if (newSessionId != null && !newSessionId.equals(oldSessionId)) {

            String.format("degrade mode, change sessionId, before:%s, after:%s", oldSessionId, newSessionId);

            this.sessionId = newSessionId;
        }

    }

    /**
     * Returns null when there is no player. Otherwise it refreshes this object's fields under its
     * lock, then parses statStr as JSON when statStr is non-empty. A parse error is swallowed and
     * null is returned.
     */
    public JSONObject fetchStatsJson() {
        if (this.player == null) {
            return null;
        }

        // Holding this instance's monitor orders the refresh with other code that locks the same
        // stats object. player must be a VideoPlayer.PlayerInfoProvider, or the cast throws.
        synchronized (this) {
            updateFromPlayer(null);
        }

        String statStr = null;


        if (!TextUtils.isEmpty(statStr)) {
            try {
                return new JSONObject(statStr);
            } catch (JSONException e) {
                e.toString();
            }
        }

        return null;
    }


    /**
     * Holds one track's loader figures. Integer.MIN_VALUE, -1 and "" act as not-reported markers;
     * cacheType and errorCode start at 0 and p2pEnabled starts at 1. Each field keeps its last
     * value until a JSON object carrying its key arrives.
     */
    public class TrackStats {
        public long requestPos = Integer.MIN_VALUE;
        public long cacheEndPos = Integer.MIN_VALUE;
        public long cachePos = Integer.MIN_VALUE;

        public int cacheType;

        public long downloadPos = Integer.MIN_VALUE;

        public int errorCode;

        public long waitTime = Integer.MIN_VALUE;
        public int waitCount = Integer.MIN_VALUE;

        public long replySize = Integer.MIN_VALUE;

        public int stage = Integer.MIN_VALUE;

        public String currentIp = "";
        public String currentHost = "";

        public int speed = Integer.MIN_VALUE;

        public String url = "";

        public String fileKey = "";

        public String redirectUrl = "";

        public int isSocrf = -1;

        public int urlIndex = -1;

        public int currentSource = -1;

        public String extraInfo = "";

        public int statusCode = -1;

        public long requestTime = Integer.MIN_VALUE;
        public long endTime = Integer.MIN_VALUE;

        public long dnsTime = Integer.MIN_VALUE;
        public long tcpConnectStart = Integer.MIN_VALUE;
        public long tcpConnectTime = Integer.MIN_VALUE;
        public long tcpFirstPackTime = Integer.MIN_VALUE;
        public long httpFirstBodyTime = Integer.MIN_VALUE;
        public long httpOpenEndTime = Integer.MIN_VALUE;
        public long fileSizeBytes = Integer.MIN_VALUE;
        public int fullSpeed = Integer.MIN_VALUE;
        public long trafficBytes = Integer.MIN_VALUE;
        public long lastBytes = Integer.MIN_VALUE;
        public int requestError = -1;
        public int readSource = -1;
        public int seekCount = -1;
        public String lastMessage = "";
        public String serverTiming = "";
        public int videoLevel = -1;
        public int p2pEnabled = 1;
        public String ipList = "";
        public String blockedIp = "";
        public int requestCount = Integer.MIN_VALUE;
        public String cdnCache = "";
        public String clientInfo = "";
        public int seekDisabled = -1;

        /**
         * Copies each present, non-null key into its field, so absent keys keep earlier values and
         * repeated calls merge. Numeric fields need a JSON number: a string such as "12" throws
         * ClassCastException, which propagates after the fields before it have already changed.
         * String fields use toString, so a number there becomes its digits. A null object is
         * ignored.
         */
        public void updateFromJson(JSONObject jSONObject) throws Exception {
            if (jSONObject == null) {
                return;
            }

            if (!jSONObject.isNull("cur_req_pos")) {
                this.requestPos = ((Number) jSONObject.get("cur_req_pos")).longValue();
            }

            if (!jSONObject.isNull("cur_end_pos")) {
                this.cacheEndPos = ((Number) jSONObject.get("cur_end_pos")).longValue();
            }

            if (!jSONObject.isNull("cur_cache_pos")) {
                this.cachePos = ((Number) jSONObject.get("cur_cache_pos")).longValue();
            }
            if (!jSONObject.isNull("cache_type")) {
                this.cacheType = ((Number) jSONObject.get("cache_type")).intValue();
            }
            if (!jSONObject.isNull("down_pos")) {
                this.downloadPos = ((Number) jSONObject.get("down_pos")).longValue();
            }
            if (!jSONObject.isNull("err_code")) {
                this.errorCode = ((Number) jSONObject.get("err_code")).intValue();
            }
            if (!jSONObject.isNull("player_wait_num")) {
                this.waitCount = ((Number) jSONObject.get("player_wait_num")).intValue();
            }
            if (!jSONObject.isNull("player_wait_time")) {
                this.waitTime = ((Number) jSONObject.get("player_wait_time")).longValue();
            }
            if (!jSONObject.isNull("reply_size")) {
                this.replySize = ((Number) jSONObject.get("reply_size")).longValue();
            }
            if (!jSONObject.isNull("stage")) {
                this.stage = ((Number) jSONObject.get("stage")).intValue();
            }
            if (!jSONObject.isNull("cur_host")) {
                this.currentHost = jSONObject.get("cur_host").toString();
            }
            if (!jSONObject.isNull("cur_ip")) {
                this.currentIp = jSONObject.get("cur_ip").toString();
            }
            if (!jSONObject.isNull("speed")) {
                this.speed = ((Number) jSONObject.get("speed")).intValue();
            }
            if (!jSONObject.isNull("url")) {
                this.url = jSONObject.get("url").toString();
            }
            if (!jSONObject.isNull("file_key")) {
                this.fileKey = jSONObject.get("file_key").toString();
            }
            if (!jSONObject.isNull("is_socrf")) {
                this.isSocrf = ((Number) jSONObject.get("is_socrf")).intValue();
            }
            if (!jSONObject.isNull("url_index")) { // 当前使用的 urlindex
                this.urlIndex = ((Number) jSONObject.get("url_index")).intValue();
            }
            if (!jSONObject.isNull("re_url")) {
                this.redirectUrl = jSONObject.get("re_url").toString();
            }
            if (!jSONObject.isNull("cur_source")) {
                this.currentSource = ((Number) jSONObject.get("cur_source")).intValue();
            }
            if (!jSONObject.isNull("extra_info")) {
                this.extraInfo = jSONObject.get("extra_info").toString();
            }
            if (!jSONObject.isNull("status_code")) {
                this.statusCode = ((Number) jSONObject.get("status_code")).intValue();
            }
            if (!jSONObject.isNull("req_t")) {
                this.requestTime = ((Number) jSONObject.get("req_t")).longValue();
            }
            if (!jSONObject.isNull("end_t")) {
                this.endTime = ((Number) jSONObject.get("end_t")).longValue();
            }
            if (!jSONObject.isNull("dns_t")) {
                this.dnsTime = ((Number) jSONObject.get("dns_t")).longValue();
            }
            if (!jSONObject.isNull("tcp_con_start_t")) {
                this.tcpConnectStart = ((Number) jSONObject.get("tcp_con_start_t")).longValue();
            }
            if (!jSONObject.isNull("tcp_con_t")) {
                this.tcpConnectTime = ((Number) jSONObject.get("tcp_con_t")).longValue();
            }
            if (!jSONObject.isNull("tcp_first_pack_t")) {
                this.tcpFirstPackTime = ((Number) jSONObject.get("tcp_first_pack_t")).longValue();
            }
            if (!jSONObject.isNull("http_first_body_t")) {
                this.httpFirstBodyTime = ((Number) jSONObject.get("http_first_body_t")).longValue();
            }
            if (!jSONObject.isNull("http_open_end_t")) {
                this.httpOpenEndTime = ((Number) jSONObject.get("http_open_end_t")).longValue();
            }
            if (!jSONObject.isNull("fs")) {
                this.fileSizeBytes = ((Number) jSONObject.get("fs")).longValue();
            }
            if (!jSONObject.isNull("full_speed")) {
                this.fullSpeed = ((Number) jSONObject.get("full_speed")).intValue();
            }
            if (!jSONObject.isNull("tbs")) {
                this.trafficBytes = ((Number) jSONObject.get("tbs")).longValue();
            }
            if (!jSONObject.isNull("lbs")) {
                this.lastBytes = ((Number) jSONObject.get("lbs")).longValue();
            }
            if (!jSONObject.isNull("req_err")) {
                this.requestError = ((Number) jSONObject.get("req_err")).intValue();
            }
            if (!jSONObject.isNull("read_src")) {
                this.readSource = ((Number) jSONObject.get("read_src")).intValue();
            }
            if (!jSONObject.isNull("seek_times")) {
                this.seekCount = ((Number) jSONObject.get("seek_times")).intValue();
            }
            if (!jSONObject.isNull("last_msg")) {
                this.lastMessage = jSONObject.get("last_msg").toString();
            }
            if (!jSONObject.isNull("server_timing")) {
                this.serverTiming = jSONObject.get("server_timing").toString();
            }
            if (!jSONObject.isNull("v_lt")) {
                this.videoLevel = ((Number) jSONObject.get("v_lt")).intValue();
            }
            if (!jSONObject.isNull("v_p2p_ier")) {
                this.p2pEnabled = ((Number) jSONObject.get("v_p2p_ier")).intValue();
            }
            if (!jSONObject.isNull("req_num")) {
                this.requestCount = ((Number) jSONObject.get("req_num")).intValue();
            }
            if (!jSONObject.isNull("ip_list")) {
                this.ipList = jSONObject.get("ip_list").toString();
            }
            if (!jSONObject.isNull("blocked_ip")) {
                this.blockedIp = jSONObject.get("blocked_ip").toString();
            }
            if (!jSONObject.isNull("cdn_cache")) {
                this.cdnCache = jSONObject.get("cdn_cache").toString();
            }
            if (!jSONObject.isNull("client_info")) {
                this.clientInfo = jSONObject.get("client_info").toString();
            }

            if (!jSONObject.isNull("disable_seek")) {
                this.seekDisabled = ((Number) jSONObject.get("disable_seek")).intValue();
            }
        }
    }

    /**
     * Builds statsMap from media info. For a preload with sources, each source adds its size,
     * codec and bitrate under the key given by format.toString(mediaType). Each source's bitrate
     * also maps to a file key and to the source's position. Non-preload info still yields a
     * statsMap with duration, title and cache key, but with empty track maps. Afterwards the
     * bitrate for currentKey is refreshed, and the title and cache key become containerFormat and
     * dynamicType.
     */
    public void collectTrackInfo(MediaInfo s) {
        Map<String, Long> size = new HashMap<>();
        Map<String, String> codec = new HashMap<>();
        Map<String, Integer> bits = new HashMap<>();
        Map<Integer, String> keys = new HashMap<>();

        Map<Integer, Integer> bitratesTable = new HashMap<>();

        List<Integer> audioBitrates = new ArrayList<>();
        List<Integer> videoBitrates = new ArrayList<>();

        List<MediaInfo2> sources;

        if (s.isPreload()) {
            sources = s.getSources();

            if (sources != null && sources.size() > 0) {
                int i = 0;
                for (MediaInfo2 ms : sources) {
                    int t = ms.mediaType;

                    String key = ms.format.toString(t);

                    size.put(key, ms.getLongValue(12));
                    codec.put(key, ms.getStringValue(8));
                    bits.put(key, ms.getIntValue(3));

                    // These two maps are keyed by bitrate, so two sources with the same bitrate
                    // collide and the later one wins. Example: sources video 800000, audio 64000
                    // and video 1200000 give bitrateMapTable {800000=0, 64000=1, 1200000=2}.
                    keys.put(ms.getIntValue(3), ms.getStringValue(15));
                    bitratesTable.put(ms.getIntValue(3), i);

                    // mediaType 1 goes to the audio list and any other type to the video list, in
                    // source order. The example above gives audio [64000] and video [800000,
                    // 1200000].
                    if (t == 1) {
                        audioBitrates.add(ms.getIntValue(3));
                    } else {
                        videoBitrates.add(ms.getIntValue(3));
                    }

                    i++;
                }
            }
        }

        Map<String, Object> stats = new HashMap<>();

        String vtype = s.getTitle();

        String dynamicType = s.getCacheKey();

        // Stored as is; updateFromPlayer multiplies it by 1000 for durationMs, so it is treated as
        // seconds.
        stats.put("duration", s.getIntOption(3));
        stats.put("size", size);
        stats.put("codec", codec);
        stats.put("vtype", vtype);
        stats.put("dynamic_type", dynamicType);
        stats.put("bitrate", bits);
        stats.put("fileKey", keys);
        stats.put("bitrateMapTable", bitratesTable);
        stats.put("audio_bitrate", audioBitrates);
        stats.put("video_bitrate", videoBitrates);

        // The whole map is replaced, so currentKey lookups see only this media's tracks.
        this.statsMap = stats;

        if (!TextUtils.isEmpty(currentKey)) {
            Object b = bits.get(currentKey);

            if (b != null) {
                bitrate = (int) b;
            }
        }

        // Because containerFormat is set here, updateFromPlayer looks the format up from the
        // player only when the title is null or empty.
        this.containerFormat = vtype;
        this.dynamicType = dynamicType;
    }

    /**
     * Applies the JSON from fetchStatsJson in this order: track figures, task count, DNS mode,
     * then feature flags. It returns at once when no JSON is available. Any exception stops the
     * remaining steps silently, but updates already made stay; for example, a failing audio object
     * leaves video, dns_type and mdl_features unread.
     */
    public void parseDnsConfig() {
        JSONObject jSONObject = fetchStatsJson();
        if (jSONObject == null) return;

        boolean hasAudioOrVideo = false;

        try {
            if (!jSONObject.isNull("audio")) {

                JSONObject audioJson = jSONObject.getJSONObject("audio");

                audioStats.updateFromJson(audioJson);

                hasAudioOrVideo = true;
            }
            if (!jSONObject.isNull("video")) {

                String videoStr = jSONObject.getJSONObject("video").toString();

                JSONObject videoJson = jSONObject.getJSONObject("video");

                videoStats.updateFromJson(videoJson);

                hasAudioOrVideo = true;
            }


            if (!hasAudioOrVideo) {
                videoStats.updateFromJson(jSONObject);
            }

            if (!jSONObject.isNull("cur_task_num")) {
                // The cast needs an Integer. A value parsed as a Long or Double throws
                // ClassCastException, and the catch then skips every later step.
                this.currentTaskNum = (Integer) jSONObject.get("cur_task_num");
            }

            // other dns types leave the current mode unchanged
            String dnsType = this.dnsMode;
            // -1 stands for an absent dns_type. Examples: 0 gives localDNS, and 2 or 3 give
            // httpDNS.
            int type = -1;

            if (!jSONObject.isNull("dns_type")) {
                type = (int) jSONObject.get("dns_type");
            }

            if (type == 0) {
                dnsType = "localDNS";
            } else if (type == 2 || type == 3) {
                dnsType = "httpDNS";
            } else if (type == 4) {

                boolean isInner = false;

                if (this.player != null) {

                    // Player stat 85 equal to 1 selects the inner variant of the custom label.
                    // Without a player, the plain customDNS label is used.
                    isInner = ((VideoPlayer.PlayerInfoProvider) this.player).getIntStat(85) == 1;

                }

                dnsType = isInner ? "customDNSInnerByteDanceHTTPDNS" : "customDNS";

            }

            this.dnsMode = dnsType;

            if (!jSONObject.isNull("mdl_features")) {

                JSONObject featuresJSON = jSONObject.getJSONObject("mdl_features");

                parseMdlFeatures(featuresJSON);

            }

        } catch (Exception e) {
        }
    }

    /**
     * Refreshes fields first from statsMap for currentKey, then from the player. durationMs, the
     * version fields and containerFormat are filled only while unset. videoCodec and fileSize are
     * taken from statsMap on each call, and fall back to the player when empty or not positive.
     * streamType, fullSpeedFlag and seekable are overwritten on each call that has a player.
     * cdnCache is overwritten only when the player reports a non-empty value.
     */
    public void updateFromPlayer(SourceResult sourceResult) {
        if (this.statsMap != null) {
            if (durationMs <= 0) {
                // Example: a duration of 95 gives 95000. The product is an int, so durations above
                // 2147483 overflow.
                this.durationMs = ((Integer) this.statsMap.get("duration")) * 1000;
            }

            Map sizes = (Map) this.statsMap.get("size");

            Object mediaSize = sizes.get(currentKey);

            // Sizes are stored as Long and narrowed to int, so values above Integer.MAX_VALUE
            // wrap. An absent key gives -1, which the player fallback below replaces.
            this.fileSize = mediaSize != null ? (int) (long) mediaSize : -1;

            Map codecs = (Map) this.statsMap.get("codec");

            Object mediaCodec = codecs.get(currentKey);

            this.videoCodec = mediaCodec != null ? (String) mediaCodec : "";
        }


        ReportMarker p = this.player;

        if (p != null) {
            boolean shouldUpdateVersion = true;

            // Every branch below puts pv, so after one run with an engine present this block is
            // skipped on later calls.
            if (this.protocolVersion != null && !this.protocolVersion.isEmpty()) {
                shouldUpdateVersion = false;
            }

            if (shouldUpdateVersion) {
                Map<String, String> versionMap = null;

                // When engineRef yields null, versionMap stays null and the version fields stay
                // unset, so a later call tries again.
                VideoPlayer tp = ((VideoPlayer.PlayerInfoProvider) p).engineRef.get();
                if (tp != null) {
                    Map<String, String> map = new HashMap<>();
                    String pcCode = ListenerRegistry.getStringSetting(14, "");

                    // scaleType picks pv and pc: 0 or 1 give 3.0 with string setting 14; 2 gives
                    // 1.0 and "0"; 5 gives 5.0 and "5"; any other value gives 4.0 with setting 14.
                    int s = tp.scaleType;

                    if (s == 0 || s == 1) {
                        map.put("sv", "5.6");
                        map.put("pv", "3.0");
                        map.put("pc", pcCode);
                        map.put("sdk_version", "1.10.74.3");
                    } else if (s == 2) {
                        map.put("sv", "5.6");
                        map.put("pv", "1.0");
                        map.put("pc", "0");
                        map.put("sdk_version", "1.10.74.3");
                    } else if (s == 5) {
                        map.put("sv", "5.6");
                        map.put("pv", "5.0");
                        map.put("pc", "5");
                        map.put("sdk_version", "1.10.74.3");
                    } else {
                        map.put("sv", "5.6");
                        map.put("pv", "4.0");
                        map.put("pc", pcCode);
                        map.put("sdk_version", "1.10.74.3");
                    }

                    map.put("trv", "3.15.1");

                    try {
                        // A missing class or method, or any other Throwable, is caught and leaves
                        // ffv out of the map, so ffmpegVersion becomes null.
                        Class<?> ffmpegWrapper = Class.forName("com.ss.ttffmpeg.FFmpegLibLoaderWrapper");
                        Method method = ffmpegWrapper.getMethod("getFFmpegVersion");
                        map.put("ffv", (String) method.invoke(null));
                    } catch (Throwable t) {
                        t.toString();
                    }

                    versionMap = map;
                }

                if (versionMap != null) {
                    this.protocolVersion = versionMap.get("pv");
                    this.playCode = versionMap.get("pc");
                    this.streamVersion = versionMap.get("sv");

                    // The map never holds the vcnv, abrv, prdtv or prldv keys, so those fields
                    // become null rather than keeping their empty default.
                    this.sdkVersion = versionMap.get("sdk_version");
                    this.ffmpegVersion = versionMap.get("ffv");
                    this.videoCodecVersion = versionMap.get("vcnv");

                    this.trackerVersion = versionMap.get("trv");

                    this.abrVersion = versionMap.get("abrv");
                    this.productVersion = versionMap.get("prdtv");

                    this.preloadVersion = versionMap.get("prldv");
                }
            }

            // Player string info 0 fills videoCodec only when statsMap supplied no codec.
            if (TextUtils.isEmpty(videoCodec)) {
                String c = ((VideoPlayer.PlayerInfoProvider) p).getStringInfo(0);

                if (!TextUtils.isEmpty(c)) {
                    this.videoCodec = c;
                }
            }

            String cdnCacheFlag = ((VideoPlayer.PlayerInfoProvider) p).getStringInfo(37);
            if (!TextUtils.isEmpty(cdnCacheFlag)) {
                this.cdnCache = cdnCacheFlag;
            }

            if (TextUtils.isEmpty(containerFormat)) {
                String cf = ((VideoPlayer.PlayerInfoProvider) p).getStringInfo(65);

                if (!TextUtils.isEmpty(cf)) {
                    // indexOf > 0 ignores a match at index 0. Examples: "mov,mp4,m4a" becomes
                    // "mp4", while "mp4,mov" goes to the comma split and also becomes "mp4". A
                    // string without a comma is kept whole, as with "flv".
                    if (cf.indexOf("mp4") > 0) {
                        this.containerFormat = "mp4";
                    } else {
                        int first = cf.indexOf(",");

                        if (first < 0) {
                            this.containerFormat = cf;
                        } else {
                            this.containerFormat = cf.substring(0, first);
                        }
                    }
                }
            }

            // Covers the unset markers Integer.MIN_VALUE and -1 as well as zero. The player's long
            // value is narrowed to int.
            if (fileSize <= 0) {
                this.fileSize = (int) ((VideoPlayer.PlayerInfoProvider) p).getLongInfo(66);
            }

            this.streamType = ((VideoPlayer.PlayerInfoProvider) p).getIntStat(24);

            this.fullSpeedFlag = ((VideoPlayer.PlayerInfoProvider) p).getIntStat(25);

            int streamTypeValue = this.streamType;

            // Only stream types 2 to 7 set hardwareDecode; any other value, such as 0 or 8, keeps
            // the previous value, which starts at 0.
            if (streamTypeValue == 2) {
                this.hardwareDecode = 1;
            } else if (streamTypeValue == 3 || streamTypeValue == 4 ||
                    streamTypeValue == 5 || streamTypeValue == 6 || streamTypeValue == 7) {
                this.hardwareDecode = 0;
            }

            int seekableCount = ((VideoPlayer.PlayerInfoProvider) p).getIntStat(49);
            this.seekable = seekableCount;
        }
    }

    /**
     * Codes 1 to 4 map to weak through excellent. Any other code, including 0 and negatives, gives
     * "unknown".
     */
    public static String describeSignalStrength(int strength) {
        switch (strength) {
            case 1:
                return "weak";
            case 2:
                return "medium";
            case 3:
                return "good";
            case 4:
                return "excellent";
            default:
                return "unknown";
        }
    }


    /**
     * Codes 0 to 4 map to labels; for example, 1 gives "4G" and 4 gives "5G". Any other code gives
     * "unknown", which getNetworkType treats as not yet known.
     */
    public static String describeNetworkType(int networkType) {
        switch (networkType) {
            case 0:
                return "WIFI";
            case 1:
                return "4G";
            case 2:
                return "2G";
            case 3:
                return "3G";
            case 4:
                return "5G";
            default:
                return "unknown";
        }
    }
}
