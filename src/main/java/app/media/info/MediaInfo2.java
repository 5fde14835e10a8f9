/*
 * Holds the description of one media stream in public fields and hands them out through getters
 * that take an integer key, one getter per value type (int, long, float, String, String array).
 * For most keys the version field picks between two parallel sets of fields: the plain ones and
 * the ones suffixed V2. The constructor only sets defaults and keeps the given text in jsonText.
 * The remaining fields are read exactly as assigned. toMap and toDashJson build their output only
 * through the keyed getters, so both follow the same version switch. Keys that are not handled get
 * -1, an empty string, an empty array or 0.0f, depending on the getter.
 */
package app.media.info;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.player.Resolution;
import app.media.player.util.UrlUtils;

/**
 * Apart from version, no field is checked or normalized here, so a field assigned null comes back
 * as null from the getter that maps it.
 */
public class MediaInfo2 {

    // Fields read when version != 2
    public String fileCode;
    public String[] urls;
    public String trackId;
    public String trackTitle;
    public String trackLabel;
    public int height;
    public int width;
    public int bitrate;
    public int channelCount;
    public String mediaLabel;
    public String qualityTag;
    public int sampleRate;
    public String fileHash;
    public String codecName;
    public String definitionName;
    public int frameRate;
    public int heightAlt;
    public String qualityName;
    public String initRange;
    public String streamKey;
    public String checkInfo;
    public String indexRange;
    public String keyId;
    public HashMap<Double, Long> bitrateByDuration;
    public String fileHashV2;
    public int audioChannels;
    public String fileCodeV2;
    public int widthV2;
    public int bitrateV2;
    public String qualityTagV2;
    public String definitionNameV2;
    public int frameRateV2;
    public int sampleRateV2;
    public int heightAltV2;
    public int heightV2;
    public String loudnessText;
    public String peakText;
    /**
     * Only the value 2 selects the V2 fields; 1, the default, and every other value read the plain
     * fields.
     */
    public int version;
    public Resolution format;
    public String formatName;
    public String fileId;
    public String p2pCrc;
    public long bitrateMain;
    public String jsonText;
    public String streamHash;
    public long fileSize;
    public int loudnessIndex;
    public int widthMain;
    public int sampleCount;
    public int channelLayout;
    public int mediaType;
    public float loudness;
    public float peak;
    public int infoIdIndex;
    public int infoId;
    public String[] urlsV2;
    public String streamHashV2;
    public String codecNameV2;
    public int widthMainV2;
    public long fileSizeV2;
    public String streamKeyV2;
    public String qualityNameV2;
    public String trackIdV2;
    public String sourceTag;
    public String altSourceTag;
    public DurationFitter extraInfo;

    public MediaInfo2(String data) {
        this.version = 1;
        this.format = Resolution.Standard;
        // formatName is worked out once, here, from format, so assigning a different format later
        // leaves formatName unchanged.
        this.formatName = this.format.toString(0);
        this.fileId = null;
        this.p2pCrc = null;
        this.bitrateMain = 0L;
        this.jsonText = null;
        this.streamHash = null;
        this.fileSize = 0L;
        this.loudnessIndex = 0;
        this.widthMain = 0;
        // sampleCount starts at 1 and infoId at -1, while the other numbers start at 0, so key 21
        // reads 1 and key 42 reads -1 until those fields are assigned.
        this.sampleCount = 1;
        this.channelLayout = 0;
        this.mediaType = 0;
        this.loudness = 0.0f;
        this.peak = 0.0f;
        this.infoIdIndex = 0;
        this.infoId = -1;
        this.urlsV2 = null;
        this.streamHashV2 = null;
        this.codecNameV2 = null;
        this.widthMainV2 = 0;
        this.fileSizeV2 = 0L;
        this.streamKeyV2 = null;
        this.qualityNameV2 = null;
        this.trackIdV2 = null;
        this.sourceTag = null;
        this.altSourceTag = null;
        this.extraInfo = null;
        // The raw text is stored as given; it may be null, and nothing in this class reads it
        // back.
        this.jsonText = data;
    }

    /**
     * Reads each entry through the keyed getters, so a version 2 object reports its V2 width,
     * bitrate, URLs and so on. The URL entry can be null, because getStringArrayValue passes a
     * null urls field through unchanged.
     */
    public Map<String, Object> toMap() {
        HashMap<String, Object> infoMap = new HashMap<>();
        infoMap.put("file_id", getStringValue(28));
        // Only mediaType 0 counts as video; any other value, including 1 or -1, is reported as
        // audio.
        infoMap.put("media_type", mediaType == 0 ? "video" : "audio");
        infoMap.put("file_size", getLongValue(12));
        infoMap.put("bitrate", getIntValue(3));
        infoMap.put("quality", getStringValue(18));
        infoMap.put("definition", getStringValue(7));
        infoMap.put("width", getIntValue(1));
        infoMap.put("height", getIntValue(2));
        infoMap.put("codec", getStringValue(8));
        infoMap.put("urls", getStringArrayValue(16));
        infoMap.put("file_hash", getStringValue(15));
        String crc = getStringValue(29);
        // A null CRC is swapped for an empty string before computeCrc is called, so computeCrc
        // always gets a non-null argument.
        infoMap.put("p2p_crc", UrlUtils.computeCrc(crc == null ? "" : crc));
        return infoMap;
    }

    public DurationFitter getExtraInfo() {
        return this.extraInfo;
    }

    public int getMediaKind() {
        return this.mediaType;
    }

    /**
     * Not version dependent: key 39 gives loudness, key 40 gives peak, and every other key gives
     * 0.0f.
     */
    public float getFloatValue(int key) {
        if (key == 39) {
            return this.loudness;
        }
        if (key != 40) {
            return 0.0f;
        }
        return this.peak;
    }

    /**
     * Key 38 is answered before the version check, so both versions read headerSize from
     * extraInfo, or 0 when extraInfo is null.
     */
    public int getIntValue(int key) {
        if (key == 38) {
            DurationFitter extraInfo = this.extraInfo;
            if (extraInfo != null) {
                return extraInfo.headerSize;
            }
            return 0;
        }
        // Version 2 keeps its values in a separate set of fields
        if (this.version == 2) {
            // Keys 41, 42 and 44 read the same fields as version 1. Keys 20, 21, 22 and 27 have no
            // V2 field, so for example key 20 returns -1 even when channelCount is set.
            switch (key) {
                case 1:
                    return this.widthV2;
                case 2:
                    return this.heightV2;
                case 3:
                    return this.bitrateV2;
                case 9:
                    return this.frameRateV2;
                case 10:
                    return this.sampleRateV2;
                case 11:
                    return this.heightAltV2;
                case 13:
                    return this.widthMainV2;
                case 41:
                    return this.infoIdIndex;
                case 42:
                    return this.infoId;
                case 44:
                    return this.audioChannels;
                default:
                    return -1;
            }
        }
        switch (key) {
            case 1:
                return this.width;
            case 2:
                return this.height;
            case 3:
                return this.bitrate;
            case 9:
                return this.frameRate;
            case 10:
                return this.sampleRate;
            case 11:
                return this.heightAlt;
            case 13:
                return this.widthMain;
            case 20:
                return this.channelCount;
            case 21:
                return this.sampleCount;
            case 22:
                return this.channelLayout;
            case 27:
                return this.loudnessIndex;
            case 41:
                return this.infoIdIndex;
            case 42:
                return this.infoId;
            case 44:
                return this.audioChannels;
            default:
                return -1;
        }
    }

    /**
     * An unknown key gives "" rather than null, but a known key whose field is null still gives
     * null; fileId, for instance, is null until it is assigned.
     */
    public String getStringValue(int key) {
        // Keys shared by all versions
        switch (key) {
            case 26:
                return this.formatName;
            case 28:
                return this.fileId;
            case 29:
                return this.p2pCrc;
            case 31:
                return this.checkInfo;
            case 34:
                return this.initRange;
            case 35:
                return this.indexRange;
            case 36:
                return this.keyId;
            default:
                break;
        }
        // Only the keys handled by the first switch are shared. In version 2, keys 23 to 25, 32,
        // 33, 37 and 43 fall to the default and give "", even if the plain fields hold text.
        if (this.version == 2) {
            switch (key) {
                case 0:
                    return this.fileCodeV2;
                case 5:
                    return this.streamHashV2;
                case 6:
                    return this.qualityTagV2;
                case 7:
                    return this.definitionNameV2;
                case 8:
                    return this.codecNameV2;
                case 15:
                    return this.fileHashV2;
                case 17:
                    return this.trackIdV2;
                case 18:
                    return this.qualityNameV2;
                case 19:
                    return this.streamKeyV2;
                default:
                    return "";
            }
        }
        switch (key) {
            case 0:
                return this.fileCode;
            case 5:
                return this.streamHash;
            case 6:
                return this.qualityTag;
            case 7:
                return this.definitionName;
            case 8:
                return this.codecName;
            case 15:
                return this.fileHash;
            case 17:
                return this.trackId;
            case 18:
                return this.qualityName;
            case 19:
                return this.streamKey;
            case 23:
                return this.trackTitle;
            case 24:
                return this.trackLabel;
            case 25:
                return this.mediaLabel;
            case 32:
                return this.sourceTag;
            case 33:
                return this.altSourceTag;
            case 37:
                return this.loudnessText;
            case 43:
                return this.peakText;
            default:
                return "";
        }
    }

    /**
     * Version 2 answers only key 12, with fileSizeV2. Key 30 (bitrateMain) is readable only
     * outside version 2, and every other key gives -1.
     */
    public long getLongValue(int key) {
        if (this.version == 2) {
            if (key != 12) {
                return -1L;
            }
            return this.fileSizeV2;
        }
        if (key == 12) {
            return this.fileSize;
        }
        if (key != 30) {
            return -1L;
        }
        return this.bitrateMain;
    }

    /**
     * Only key 16 is mapped. Other keys get a new empty array on every call, while key 16 returns
     * the stored field itself, which may be null.
     */
    public String[] getStringArrayValue(int key) {
        if (this.version == 2) {
            if (key != 16) {
                return new String[0];
            }
            return this.urlsV2;
        }
        if (key != 16) {
            return new String[0];
        }
        return this.urls;
    }

    /**
     * Returns null when there are no URLs, whether the array is null or empty. Any exception
     * raised while building is printed and also turns into null, so callers cannot tell the two
     * cases apart.
     */
    public JSONObject toDashJson() {
        try {
            JSONObject json_info = new JSONObject();

            String[] urls = getStringArrayValue(16);
            if (urls != null && urls.length > 0) {
                // The first URL becomes main_url. A one-element array such as ["u"] gives
                // backup_url_1 = "", and any URLs after the second are dropped.
                json_info.put("main_url", urls[0]);
                json_info.put("backup_url_1", urls.length > 1 ? urls[1] : "");
                json_info.put("bitrate", getIntValue(3));
                json_info.put("vwidth", getIntValue(1));
                json_info.put("vheight", getIntValue(2));
                json_info.put("init_range", getStringValue(34));
                json_info.put("index_range", getStringValue(35));
                json_info.put("check_info", getStringValue(31));
                json_info.put("kid", getStringValue(36));
                // Loudness and peak go through getFloatValue, which ignores version, so version 2
                // objects report the same loudness and peak fields as version 1.
                json_info.put("loudness", getFloatValue(39));
                json_info.put("peak", getFloatValue(40));
                // info_id comes from key 42, which stays -1 until infoId is assigned.
                json_info.put("info_id", getIntValue(42));

                return json_info;
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
