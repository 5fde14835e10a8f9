package app.media.info;

import android.text.TextUtils;

import app.player.Resolution;
import app.player.control.ControlHelper;
import app.player.stats.RoomEvents;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A fetched video model, read as the MediaInfo the player plays. The model's JSON is kept as it
 * came (toJson gives it back for the data loader); its streams become MediaInfo2 entries (their
 * keys are those MediaInfo2.toMap/toDashJson write), and the numbered options answer from the
 * model's top-level keys (see OPTION_KEYS; 108, 109 and 215 are the adaptive URLs, as AdaptiveUrls numbers them).
 */
public class SourceResult implements MediaInfo {

    /** Option number -> top-level key of the model (the options the player reads). */
    private static final Map<Integer, String> OPTION_KEYS = new HashMap<>();

    static {
        OPTION_KEYS.put(2, "definition");
        OPTION_KEYS.put(3, "duration");
        OPTION_KEYS.put(7, "media_type");
        OPTION_KEYS.put(8, "manifest");
        OPTION_KEYS.put(9, "play_mode");
        OPTION_KEYS.put(203, "enable_cache");
        OPTION_KEYS.put(204, "enable_cache_bytevc1");
        OPTION_KEYS.put(216, "dns_time");
        OPTION_KEYS.put(217, "backup_url");
        OPTION_KEYS.put(218, "source_url");
        OPTION_KEYS.put(220, "expire_time");
        OPTION_KEYS.put(221, "subtitle_path");
        OPTION_KEYS.put(223, "codec");
        OPTION_KEYS.put(224, "loudness");
        OPTION_KEYS.put(225, "peak");
        OPTION_KEYS.put(228, "enable_cache_bytevc2");
        OPTION_KEYS.put(230, "fps_limit");
        OPTION_KEYS.put(235, "audio_codec");
    }

    public final JSONObject model;
    /** The numbered features the model reports (205: DASH segments). */
    public SourceFeatures features;
    private final List<MediaInfo2> sources = new ArrayList<>();
    private final List<SubtitleInfo> subtitles = new ArrayList<>();
    private final List<SourceEntry> entries = new ArrayList<>();
    private HashMap<String, Resolution> resolutionMap;
    private StreamFormat streamType;
    /** The model's adaptive (ABR) play URLs, or null when it has none. */
    private AdaptiveUrls adaptiveUrls;
    private ControlHelper.InnerPlayerListener callback;

    public SourceResult(JSONObject model) {
        this.model = model != null ? model : new JSONObject();
        this.features = new SourceFeatures(this.model.optJSONArray("features"));
        this.streamType = parseFormat(this.model.optString("vtype"));
        JSONArray streams = this.model.optJSONArray("streams");
        if (streams != null) {
            for (int i = 0; i < streams.length(); i++) {
                JSONObject stream = streams.optJSONObject(i);
                if (stream != null) {
                    sources.add(parseStream(stream));
                }
            }
        }
        JSONObject adaptive = this.model.optJSONObject("adaptive");
        if (adaptive != null) {
            adaptiveUrls = new AdaptiveUrls();
            adaptiveUrls.parseJson(adaptive);
        }
        JSONArray subs = this.model.optJSONArray("subtitles");
        if (subs != null) {
            for (int i = 0; i < subs.length(); i++) {
                SubtitleInfo info = new SubtitleInfo();
                info.parseJson(subs.optJSONObject(i));
                subtitles.add(info);
            }
        }
        JSONArray direct = this.model.optJSONArray("entries");
        if (direct != null) {
            for (int i = 0; i < direct.length(); i++) {
                JSONObject e = direct.optJSONObject(i);
                if (e == null || TextUtils.isEmpty(e.optString("url"))) {
                    continue;
                }
                HashMap<String, String> headers = new HashMap<>();
                JSONObject h = e.optJSONObject("headers");
                if (h != null) {
                    for (java.util.Iterator<String> it = h.keys(); it.hasNext(); ) {
                        String k = it.next();
                        headers.put(k, h.optString(k));
                    }
                }
                entries.add(new SourceEntry(e.optString("url"), headers, e.optInt("flag")));
            }
        }
    }

    private static StreamFormat parseFormat(String vtype) {
        if (vtype == null) {
            return StreamFormat.NONE;
        }
        switch (vtype.toLowerCase()) {
            case "mp4":
                return StreamFormat.MP4;
            case "dash":
                return StreamFormat.DASH;
            case "hls":
                return StreamFormat.HLS;
            case "mp3":
                return StreamFormat.MP3;
            default:
                return StreamFormat.NONE;
        }
    }

    /** One stream of the model, read with the keys MediaInfo2 writes back in toMap/toDashJson. */
    private static MediaInfo2 parseStream(JSONObject s) {
        MediaInfo2 info = new MediaInfo2(s.toString());
        info.mediaType = "audio".equals(s.optString("media_type")) ? 1 : 0;
        ArrayList<String> urls = new ArrayList<>();
        JSONArray list = s.optJSONArray("urls");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                if (!TextUtils.isEmpty(list.optString(i))) {
                    urls.add(list.optString(i));
                }
            }
        } else {
            if (!TextUtils.isEmpty(s.optString("main_url"))) {
                urls.add(s.optString("main_url"));
            }
            if (!TextUtils.isEmpty(s.optString("backup_url_1"))) {
                urls.add(s.optString("backup_url_1"));
            }
        }
        info.urls = urls.toArray(new String[0]);
        // Values 32/33: the stream's main and backup URL (what callers match a wanted URL against).
        info.sourceTag = urls.size() > 0 ? urls.get(0) : null;
        info.altSourceTag = urls.size() > 1 ? urls.get(1) : null;
        info.bitrate = s.optInt("bitrate");
        info.width = s.optInt("vwidth", s.optInt("width"));
        info.height = s.optInt("vheight", s.optInt("height"));
        info.fileSize = s.optLong("file_size");
        info.fileId = s.optString("file_id", null);
        info.fileHash = s.optString("file_hash", null);
        info.p2pCrc = s.optString("p2p_crc", null);
        info.codecName = s.optString("codec", null);
        info.qualityName = s.optString("quality", null);
        info.definitionName = s.optString("definition", null);
        info.initRange = s.optString("init_range", null);
        info.indexRange = s.optString("index_range", null);
        info.checkInfo = s.optString("check_info", null);
        info.keyId = s.optString("kid", null);
        info.loudness = (float) s.optDouble("loudness", 0);
        info.peak = (float) s.optDouble("peak", 0);
        info.infoId = s.optInt("info_id", -1);
        info.streamHash = s.optString("encryption_key", null);
        JSONObject fitter = s.optJSONObject("fitter_info");
        if (fitter != null) {
            info.extraInfo = new DurationFitter();
            info.extraInfo.parseJson(fitter);
        }
        Resolution format = null;
        if (info.definitionName != null) {
            for (Resolution r : Resolution.getAllResolutions()) {
                if (r.toString(0).equals(info.definitionName)) {
                    format = r;
                }
            }
        }
        if (format != null) {
            info.format = format;
        }
        return info;
    }

    public void setCallback(ControlHelper.InnerPlayerListener callback) {
        this.callback = callback;
    }

    public ControlHelper.InnerPlayerListener getCallback() {
        return callback;
    }

    @Override
    public PlayType getPlayType() {
        return model.optBoolean("live") ? PlayType.LIVE : PlayType.VOD;
    }

    @Override
    public String getVideoId() {
        return model.optString("video_id", null);
    }

    @Override
    public String getSessionId() {
        return model.optString("session_id", null);
    }

    @Override
    public RoomEvents getQuality() {
        return null;
    }

    /** The model's stream type ("mp4", "dash", ...), reported as vtype. */
    @Override
    public String getTitle() {
        return model.optString("vtype", null);
    }

    /** The model's dynamic type (e.g. "segment_base"). */
    @Override
    public String getCacheKey() {
        return getDynamicType();
    }

    /** A known option the model leaves out reads 0; an option number the model has no key for reads -1. */
    @Override
    public int getIntOption(int param) {
        String key = OPTION_KEYS.get(param);
        return key != null ? model.optInt(key, 0) : -1;
    }

    @Override
    public long getLongOption(int param) {
        String key = OPTION_KEYS.get(param);
        return key != null ? model.optLong(key, 0L) : -1L;
    }

    @Override
    public float getFloatOption(int param) {
        String key = OPTION_KEYS.get(param);
        return key != null ? (float) model.optDouble(key, 0) : 0f;
    }

    @Override
    public String getStringOption(int param) {
        if (param == 108 || param == 109 || param == 215) {
            return adaptiveUrls != null ? adaptiveUrls.getUrlByType(param) : "";
        }
        String key = OPTION_KEYS.get(param);
        return key != null ? model.optString(key, "") : "";
    }

    @Override
    public boolean isOptionEnabled(int param) {
        String key = OPTION_KEYS.get(param);
        return key != null && model.optInt(key, 0) != 0;
    }

    @Override
    public boolean isDrmEnabled() {
        return model.optInt("drm_type", 0) != 0;
    }

    @Override
    public boolean supportsFormat(StreamFormat format) {
        return streamType == format;
    }

    @Override
    public List<MediaInfo2> getSources() {
        return sources;
    }

    /** Replaces the resolution map the sources are looked up by; null drops it. */
    @Override
    public void setSources(HashMap<String, Resolution> map) {
        this.resolutionMap = map;
    }

    @Override
    public List<SubtitleInfo> getSubtitles() {
        return subtitles;
    }

    /** The resolutions the model offers, lowest first. */
    @Override
    public Resolution[] getSourceArray() {
        ArrayList<Resolution> list = new ArrayList<>();
        for (Resolution r : Resolution.getAllResolutions()) {
            for (MediaInfo2 s : sources) {
                if (formatOf(s) == r) {
                    list.add(r);
                    break;
                }
            }
        }
        return list.toArray(new Resolution[0]);
    }

    private Resolution formatOf(MediaInfo2 s) {
        if (resolutionMap != null && s.definitionName != null && resolutionMap.containsKey(s.definitionName)) {
            return resolutionMap.get(s.definitionName);
        }
        return s.format;
    }

    @Override
    public String[] getUrls(Resolution resolution, Map<Integer, String> outFlags) {
        MediaInfo2 s = buildSource(resolution, outFlags, true);
        return s != null ? s.getStringArrayValue(16) : new String[0];
    }

    /** The codecs the model lists ("h264", "bytevc1", ...). */
    @Override
    public String[] getBackupUrls() {
        JSONArray codecs = model.optJSONArray("codecs");
        if (codecs == null) {
            return new String[0];
        }
        String[] out = new String[codecs.length()];
        for (int i = 0; i < out.length; i++) {
            out[i] = codecs.optString(i);
        }
        return out;
    }

    /** The definition label of the stream played at this resolution. */
    @Override
    public String getUrl(Resolution resolution) {
        MediaInfo2 s = buildSource(resolution, null, true);
        return s != null && s.definitionName != null ? s.definitionName : resolution.toString(0);
    }

    @Override
    public MediaInfo2 buildSourceAt(Resolution resolution, int flag, Map<Integer, String> outFlags) {
        return buildSourceWithFlag(resolution, flag, outFlags, true);
    }

    @Override
    public MediaInfo2 buildSourceWithHeaders(Resolution resolution, Map<Integer, String> outFlags) {
        return buildSource(resolution, outFlags, true);
    }

    /**
     * The stream of this media type (0 video, 1 audio): the one whose URL is the wanted one
     * (outFlags key 32) when asked for, else the one at the resolution, else the nearest lower
     * one, else the lowest offered; null when the model has none of that type. Without DRM
     * (drmEnabled false) streams with a key id are skipped.
     */
    @Override
    public MediaInfo2 buildSourceWithFlag(Resolution resolution, int flagIndex, Map<Integer, String> outFlags, boolean drmEnabled) {
        String wantedUrl = outFlags != null ? outFlags.get(32) : null;
        if (!TextUtils.isEmpty(wantedUrl)) {
            for (MediaInfo2 s : sources) {
                if (s.mediaType == flagIndex && (drmEnabled || TextUtils.isEmpty(s.keyId))
                        && (wantedUrl.equals(s.sourceTag) || wantedUrl.equals(s.altSourceTag))) {
                    return s;
                }
            }
        }
        MediaInfo2 best = null;
        MediaInfo2 lowest = null;
        int wanted = resolution != null ? resolution.getIndex() : Integer.MAX_VALUE;
        for (MediaInfo2 s : sources) {
            if (s.mediaType != flagIndex || (!drmEnabled && !TextUtils.isEmpty(s.keyId))) {
                continue;
            }
            int idx = formatOf(s).getIndex();
            if (lowest == null || idx < formatOf(lowest).getIndex()) {
                lowest = s;
            }
            if (idx <= wanted && (best == null || idx > formatOf(best).getIndex())) {
                best = s;
            }
        }
        return best != null ? best : lowest;
    }

    @Override
    public MediaInfo2 buildSource(Resolution resolution, Map<Integer, String> outFlags, boolean drmEnabled) {
        return buildSourceWithFlag(resolution, getIntOption(7), outFlags, drmEnabled);
    }

    @Override
    public JSONObject toJson() {
        return model;
    }

    /** Whether the model lists its streams one by one (so they can be loaded ahead). */
    @Override
    public boolean isPreload() {
        return !sources.isEmpty();
    }

    @Override
    public boolean isAdaptive() {
        return adaptiveUrls != null;
    }

    @Override
    public JSONObject getDnsInfo() {
        return model.optJSONObject("dns_info");
    }

    @Override
    public boolean hasEntries() {
        return !entries.isEmpty();
    }

    @Override
    public List<SourceEntry> getEntries() {
        return entries;
    }

    @Override
    public boolean hasFeature(int feature) {
        return features != null && features.supports(feature);
    }

    @Override
    public String getDynamicType() {
        return model.optString("dynamic_type", null);
    }

    @Override
    public boolean isBashSupported() {
        return isPreload() && (supportsFormat(StreamFormat.DASH) || supportsFormat(StreamFormat.MP4));
    }

    @Override
    public boolean isValid() {
        return !sources.isEmpty() || !entries.isEmpty();
    }

    @Override
    public String getDashDecryptKey() {
        return model.optString("decrypt_key", null);
    }

    @Override
    public void setStreamType(StreamFormat format) {
        this.streamType = format;
    }
}
