/*
 * Shares two static helpers: a lazily built HttpClient and a network-type lookup. The lookup
 * either uses the audit helper's answer or reads the TelephonyManager carried in the knot Context,
 * falling back to NETWORK_TYPE_UNKNOWN.
 */
package app.net.probe;

import android.net.Uri;
import android.telephony.TelephonyManager;

import app.net.probe.http.HttpAdapter;
import app.net.probe.http.HttpClient;

import com.bytedance.bdauditsdkbase.NetworkTypeHelper;
import com.bytedance.bdauditsdkbase.PermissionUtil;
import com.bytedance.knot.base.Context;

public class NetworkTypeProvider {

    public static HttpClient provider;

    /**
     * Builds an HttpAdapter on the first call and returns that instance afterwards, unless the
     * public field is set to something else.
     */
    public static HttpClient getProvider() {
        if (provider == null) {
            provider = new HttpAdapter();
        }
        return provider;
    }

    static {
        Uri.parse("content://telephony/carriers/preferapn");
    }

    public static int getNetworkType3(Context context) {
        // The system is queried only when no helper instance exists or the helper asks for the
        // original call; otherwise the helper's value is returned as is.
        if (NetworkTypeHelper.getInstance() == null || NetworkTypeHelper.getInstance().needCallOrigin()) {
            int networkType = TelephonyManager.NETWORK_TYPE_UNKNOWN;
            try {
                // When overMiuiV12() is true, no system call is made. context.targetObject must be
                // a TelephonyManager; a failed cast or call is caught and leaves UNKNOWN.
                if (PermissionUtil.overMiuiV12()) {
                    networkType = TelephonyManager.NETWORK_TYPE_UNKNOWN;
                } else {
                    networkType = ((TelephonyManager) (context.targetObject)).getNetworkType();
                }
            } catch (Exception e) {

            }
            return networkType;
        } else {
            return NetworkTypeHelper.getInstance().getNetworkType();
        }
    }

}
