package app.player.util;

import java.util.HashMap;
import java.util.Map;

import media.player.core.MediaPlayer2;

/**
 * One playback error: the domain it came from, the engine code, the inner (backend) code and a
 * description. extras carries optional keys such as "log_id".
 */
public class PlayerError {
    public static final String DOMAIN_OWN_PLAYER = "kTTVideoErrorDomainVideoOwnPlayer";
    public static final String DOMAIN_OS_PLAYER = "kTTVideoErrorDomainVideoOSPlayer";
    public static final String DOMAIN_EXO_PLAYER = "kTTVideoErrorDomainVideoExoPlayer";
    public static final String DOMAIN_FETCHING_INFO = "kTTVideoErrorDomainFetchingInfo";
    public static final String DOMAIN_HTTP_DNS = "kTTVideoErrorDomainHTTPDNS";
    public static final String DOMAIN_LOCAL_DNS = "kTTVideoErrorDomainLocalDNS";

    public final String domain;
    public final int code;
    public final int internalCode;
    public final String message;
    public final Map<String, Object> extras = new HashMap<>();

    public PlayerError(String domain, int code, int internalCode, String description) {
        this.domain = domain == null ? "" : domain;
        this.code = code;
        this.internalCode = internalCode;
        this.message = description;
    }

    public PlayerError(String domain, int code, String description) {
        this(domain, code, 0, description);
    }

    /** An error raised by the engine around the given backend: its domain follows the backend type. */
    public static PlayerError create(MediaPlayer2 player, int code, String description) {
        return new PlayerError(getErrorDomain(player), code, 0, description);
    }

    /** Backend type 0 is the platform player; every other backend is the engine's own player. */
    public static String getErrorDomain(MediaPlayer2 player) {
        if (player != null && player.getPlayerType() == 0) {
            return DOMAIN_OS_PLAYER;
        }
        return DOMAIN_OWN_PLAYER;
    }

    /** Raised by a player backend (own, OS or Exo), not by info fetching, DNS or DRM. */
    public boolean isPlaybackError() {
        return DOMAIN_OWN_PLAYER.equals(domain) || DOMAIN_OS_PLAYER.equals(domain) || DOMAIN_EXO_PLAYER.equals(domain);
    }

    /** A network-side failure (info fetching, DNS, transport): another URL or host may succeed. */
    public boolean isRecoverable() {
        return DOMAIN_FETCHING_INFO.equals(domain) || DOMAIN_HTTP_DNS.equals(domain) || DOMAIN_LOCAL_DNS.equals(domain)
                || code == -9994 || code == -9979;
    }

    /** A backend error that carries an inner code from the decoder/demuxer: replaying the same source may succeed. */
    public boolean isRetryable() {
        return isPlaybackError() && internalCode != 0;
    }

    public String getInfo() {
        return toString();
    }

    public HashMap<String, Object> toMap() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("domain", domain);
        map.put("code", code);
        map.put("internalCode", internalCode);
        map.put("description", message != null ? message : "");
        if (!extras.isEmpty()) {
            map.putAll(extras);
        }
        return map;
    }

    @Override
    public String toString() {
        return "domain:" + domain + ", code:" + code + ", internalCode:" + internalCode
                + ", description:" + (message != null ? message : "");
    }
}
