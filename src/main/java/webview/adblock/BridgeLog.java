package webview.adblock;

/**
 * The web kernel's load/download status and event keys. Each constant is reported through
 * EventReporter under its own name; DownloadPrefs also stores a status's event code.
 * <p>
 * Only the constants the code names are declared here. The code fixes neither their order nor
 * their codes, so a constant's event code is its position in this list. DownloadPrefs.saveUseStatus
 * skips reporting the constant at ordinal 75, which is none of these.
 */
public enum BridgeLog {
    // start-up timing of the load context
    LOAD_TRACE_EVENT_INIT,
    LOAD_TRACE_EVENT_CREATE_PROVIDER,
    LOAD_TRACE_EVENT_SYNC_PROCESS,
    LOAD_TRACE_EVENT_CALLBACK,
    LOAD_TRACE_EVENT_START_IMPL,
    // load results and errors
    LOAD_INIT_TWICE,
    LOAD_ERROR_SYNC_PROCESS,
    LOAD_SYNC_SO_VERSION_ERROR,
    LOAD_FALLBACK_TO_SYSTEM,
    LOAD_RESULT,
    WEBVIEW_TYPE,
    LOADED_SO_VERSION,
    LOADED_SO_VERSION_EX,
    SO_UPDATE_FAILED,
    SO_UPDATE_SUCCESS,
    RENDER_PROCESS_GONE_RET_FALSE,
    // why the kernel is not used or not downloaded
    DISABLED_BY_SWITCH,
    DISABLED_BY_NO_WIFI,
    DISABLED_BY_APP_NOT_STABLE,
    DISABLED_BY_NO_MEMORY,
    // adblock engine
    ADBLOCK_ENGINE_CALC,
    ADBLOCK_ENGINE_DOWNLOAD_START,
    ADBLOCK_ENGINE_DOWNLOAD_RESULT,
    ADBLOCK_ENGINE_DECOMPRESS_RESULT,
    ADBLOCK_BLOCK_DURATION,
    ADBLOCK_BLOCK_URL;

    public int getEventCode() {
        return ordinal();
    }

    /** The key this event is reported under. */
    public String getEventName() {
        return name().toLowerCase(java.util.Locale.ROOT);
    }
}
