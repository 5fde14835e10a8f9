package im.order;

import android.content.Context;

import net.NetworkStatus;
import org.json.JSONObject;

/**
 * Sampling settings of the IM client metrics. settings holds the remote settings object when one
 * has been received; dbReportRate caches the locally stored database metrics rate once read.
 */
public class ReportConfig {
    public static JSONObject settings;
    public static Float dbReportRate;
    /** The context the network watch runs in, and the connection state it saw last. */
    public static Context appContext;
    public static boolean lastConnected;

    /** Whether the device has a connected data network now. */
    public static boolean isDataNetworkConnected(Context context) {
        return NetworkStatus.isConnected(context);
    }

    /** Whether the remote settings turn on starting the IM link from ws connections. */
    public static boolean isLinkEnabled() {
        return settings != null && settings.optBoolean("enable_link");
    }

    /** Whether the remote settings force the link on whatever isLinkEnabled says. */
    public static boolean isForceLink() {
        return settings != null && settings.optBoolean("force_link");
    }

    /** Whether the remote settings switch off the reconnect on a new ws connection. */
    public static boolean isReconnectDisabled() {
        return settings != null && settings.optBoolean("disable_reconnect");
    }
}
