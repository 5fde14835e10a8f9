package crash.store;

import java.util.Map;

/**
 * Tells whether the crash settings must be fetched again, from what the last fetch recorded.
 */
public final class ConfigMatcher {
    private ConfigMatcher() {
    }

    /**
     * True when nothing was recorded, or when lastVer is given and differs from the recorded
     * version.
     */
    public static boolean matches(Map<String, String> recorded, String lastVer) {
        if (recorded == null || recorded.isEmpty()) {
            return true;
        }
        return lastVer != null && !lastVer.equals(recorded.get("version"));
    }
}
