package webview.adblock;

/**
 * Steps of loading the web kernel, recorded in order by LoadTraceSupport.
 */
public enum LoadEvent {
    Default_Type,
    StartImpl_begin,
    DoCrossProcessInitialization_begin,
    DoCrossProcessInitialization_load_ttwebview,
    CheckSoVersion_has_cachesoVersionCode,
    CheckSoVersion_not_old_soVersion,
    OnLoad_Success
}
