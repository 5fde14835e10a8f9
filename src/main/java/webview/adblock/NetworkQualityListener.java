package webview.adblock;

/**
 * Callbacks for network quality observations and effective connection type changes.
 */
public interface NetworkQualityListener {
    void onObservation(long start, long duration, int effectiveConnectionType);

    void onEffectiveConnectionTypeChanged(int effectiveConnectionType);
}
