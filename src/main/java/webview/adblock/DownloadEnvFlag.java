package webview.adblock;

/**
 * Checks of the download environment that a kernel download passed.
 */
public enum DownloadEnvFlag {
    HasDownloadEnv_wifi_enable,
    HasDownloadEnv_memory_enable
}
