package webview.adblock;

/**
 * Static slot holding one NetworkQualityListener for readers to share.
 */
public class NetworkListenerHolder {
    public static NetworkQualityListener listener;
}
