package app.sdk.webview.engine.soversion;

/**
 * The kernel library version this web SDK was built for. A cached kernel version is kept only when
 * it has this form (same length, API level "113" at positions 3..5) and is not older than it.
 */
public final class SoVersionConfig {

    public static final String expectedVersion = "0621130004009";

    private SoVersionConfig() {
    }
}
