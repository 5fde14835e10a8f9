/*
 * Caches SIM state and SIM operator in static fields, and maps detectNetworkType codes to log
 * names. clearCache resets those caches along with the carrier label in NetworkUtils.networkType,
 * then clears the sessions of the CarrierService registered in ServiceLocator. After that, the
 * next getCarrier or isSimReady call re-queries the device.
 */
package app.auth.carrier;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.auth.carrier.task.TokenCache;
import login.registry.ServiceLocator;
import login.service.CarrierService;

public class TelephonyUtils {

    /**
     * Three states: 0 not yet checked, 1 SIM ready, -1 not ready. Only clearCache returns it to 0.
     */
    public static volatile int simReadyCache;

    /**
     * Obtained from the first context that reaches isSimReady, then reused for later calls.
     */
    public static TelephonyManager telephonyManager;

    public static volatile String cachedSimOperator = "";

    public static boolean hasPermission(Context context, String permission) {
        // Runtime permissions exist only from API 23, so older releases always report true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context != null && !TextUtils.isEmpty(permission)
                    && context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        } else {
            return true;
        }
    }

    public static boolean isSimReady(Context context) {
        if (simReadyCache == 0) {
            // A null context, a missing TelephonyManager or an exception leaves this true, so the
            // SIM is then treated as ready and cached as 1.
            boolean simReady = true;

            if (context != null) {
                try {
                    if (telephonyManager == null) {
                        telephonyManager =
                                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    }
                    if (telephonyManager != null) {
                        simReady = telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
                    }
                } catch (Exception e) {
                    //ignore
                }
            }

            simReadyCache = simReady ? 1 : -1;
        }

        return simReadyCache > 0;
    }

    /**
     * Codes follow OneClickCarrierService.detectNetworkType. An unlisted code gives the empty
     * string.
     */
    public static String networkTypeName(int networkType) {
        switch (networkType) {
            case 0:
                return "no_network";
            case 1:
                return "cellular";
            case 2:
                return "wifi";
            case 3:
                return "cellular&wifi";
            case -1:
                return "error";
            default:
                return "";
        }
    }

    public static void clearCache() {
        simReadyCache = 0;
        cachedSimOperator = "";
        NetworkUtils.networkType = "";
    
        // Clearing the service's sessions lets the next request fetch a fresh token as well as a
        // fresh carrier.
        CarrierService carrierService = ServiceLocator.get(CarrierService.class);
        if (carrierService instanceof TokenCache.Clearable) {
            ((TokenCache.Clearable) carrierService).clear();
        }
    }
}
