package webview.adblock;

/**
 * Per-process feature switches of the web kernel. A switch is stored under its number
 * (SettingsManager.getProcessBoolean, DebugPage); the number is the constant's position here.
 */
public enum FeatureKey {
    ENABLE_USE_TTWEBVIEW,
    ENABLE_RENDER_PROCESS,
    ENABLE_WARMUP,
    ENABLE_RENDER_IN_BROWSER,
    ENABLE_SELECT_MENU,
    ENABLE_WARMUP_RENDERPROCESSHOST,
    ENABLE_CLAMP_JVM_HEAP,
    ENABLE_UNMAP_WEBVIEW_RESERVED,
    ENABLE_MEDIA_TTMP,
    ENABLE_UPLOAD_EVENT,
    ENABLE_UPLOAD_DATA;

    public int value() {
        return ordinal();
    }
}
