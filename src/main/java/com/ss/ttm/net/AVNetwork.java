/*
 * Maps the device's active network, as reported by ConnectivityManager, to a small code for native
 * callers: 1 for Wi-Fi, 2 for mobile and 0 for anything else or no network.
 */
package com.ss.ttm.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ss.ttm.player.CalledByNative;
import com.ss.ttm.player.Keep;

@Keep
public final class AVNetwork {
    @SuppressLint({"MissingPermission"})
    @CalledByNative
    public static int getNetworkType(Context context) {
        try {
            // "connectivity" is the Context.CONNECTIVITY_SERVICE name.
            ConnectivityManager that = (ConnectivityManager) context.getSystemService("connectivity");
            NetworkInfo info = that == null ? null : that.getActiveNetworkInfo();
            if (info == null) {
                return 0;
            } else {
                int type = info.getType();
                if (type == 1) {
                    return 1;
                } else {
                    // Type 0 is mobile and becomes 2; other types such as Ethernet become 0.
                    return type == 0 ? 2 : 0;
                }
            }
        } catch (Throwable e) {
            // Any failure, such as a missing permission or a null context, reads the same as no
            // network.
            return 0;
        }
    }
}
