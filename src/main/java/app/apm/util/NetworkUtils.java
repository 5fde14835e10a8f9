package app.apm.util;

/**
 * The network state the APM last saw (ConnectivityManager type; -1 before any was seen).
 */
public final class NetworkUtils {
    public static volatile int state = -1;

    private NetworkUtils() {
    }
}
