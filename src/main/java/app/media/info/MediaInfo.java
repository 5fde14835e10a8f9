package app.media.info;

import app.player.Resolution;
import app.player.stats.RoomEvents;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 播放源信息
 *
 */
public interface MediaInfo {

    /**
     * NONE is a member like the others, so supportsFormat can be asked about it.
     */
    enum StreamFormat {
        NONE, MP4, DASH, HLS, MP3;
    }

    enum PlayType {
        None, LIVE, VOD, BARE
    }

    PlayType getPlayType();

    String getVideoId();
    String getSessionId();
    RoomEvents getQuality();
    String getTitle();
    String getCacheKey();
    int getIntOption(int param);
    long getLongOption(int param);
    float getFloatOption(int param);
    String getStringOption(int param);
    boolean isOptionEnabled(int param);
    boolean isDrmEnabled();
    boolean supportsFormat(StreamFormat format);
    List<MediaInfo2> getSources();
    void setSources(HashMap<String, Resolution> map);
    List<SubtitleInfo> getSubtitles();
    Resolution[] getSourceArray();

    String[] getUrls(Resolution resolution, Map<Integer, String> outFlags);

    String[] getBackupUrls();
    
    String getUrl(Resolution resolution);

    MediaInfo2 buildSourceAt(Resolution resolution, int flag, Map<Integer, String> outFlags);

    MediaInfo2 buildSourceWithHeaders(Resolution resolution, Map<Integer, String> outFlags);

    /**
     * Unlike buildSourceAt and buildSourceWithHeaders, these two builders take the DRM switch as
     * an argument.
     */
    MediaInfo2 buildSourceWithFlag(Resolution resolution, int flagIndex, Map<Integer, String> outFlags, boolean drmEnabled);

    MediaInfo2 buildSource(Resolution resolution, Map<Integer, String> outFlags, boolean drmEnabled);

    JSONObject toJson();

    boolean isPreload();

    boolean isAdaptive();

    /** The DNS answer the video model carries for its hosts ({"ip":...} or {"ips":[...]}), or null. */
    JSONObject getDnsInfo();

    /** Whether the info lists direct source entries (URL, headers, flag). */
    boolean hasEntries();

    List<SourceEntry> getEntries();

    /** Whether the source reports the numbered feature (e.g. 106, 205 DASH). */
    boolean hasFeature(int feature);

    /** The model's dynamic type (e.g. "segment_base"), or null. */
    String getDynamicType();

    /** Whether the model can be played through the engine's "mem://bash" source. */
    boolean isBashSupported();

    /** Whether the info was parsed completely and can be played. */
    boolean isValid();

    /** The key that decrypts the DASH streams, or null. */
    String getDashDecryptKey();

    /** Forces the stream format the info is played as, e.g. HLS for a fallback URL. */
    void setStreamType(StreamFormat format);
}
