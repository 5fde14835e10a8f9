// Stand-in for the maker's account platform one-key SDK (not served by any registry): the shared
// receiver of a SIM state change. The cached SIM state, operator and carrier answers belong to the
// old SIM, so it empties them and expires the sessions of the registered carrier service.
package com.bytedance.sdk.account.platform.onekey;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.auth.carrier.TelephonyUtils;

public class SimStateReceive extends BroadcastReceiver {
    /** The one instance the process registers. */
    public static SimStateReceive OooO00o;

    @Override
    public void onReceive(Context context, Intent intent) {
        TelephonyUtils.clearCache();
    }
}
