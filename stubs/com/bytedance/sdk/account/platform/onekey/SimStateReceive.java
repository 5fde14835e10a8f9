// Stand-in for the maker's account platform one-key SDK (not served by any registry): the shared
// receiver of a SIM state change. The cached carrier answers belong to the old SIM or network, so it
// expires the sessions of the registered carrier service.
package com.bytedance.sdk.account.platform.onekey;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.auth.carrier.task.TokenCache;
import login.registry.ServiceLocator;
import login.service.CarrierService;

public class SimStateReceive extends BroadcastReceiver {
    /** The one instance the process registers. */
    public static SimStateReceive OooO00o;

    @Override
    public void onReceive(Context context, Intent intent) {
        CarrierService service = ServiceLocator.get(CarrierService.class);
        if (service instanceof TokenCache.Clearable) {
            ((TokenCache.Clearable) service).clear();
        }
    }
}
