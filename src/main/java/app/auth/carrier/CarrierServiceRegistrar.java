/*
 * Builds a OneClickCarrierService from the stored config and publishes it in ServiceLocator under
 * CarrierService. TelephonyUtils.clearCache later looks it up there to clear its sessions.
 */
package app.auth.carrier;

import android.content.Context;

import login.registry.ServiceLocator;
import login.service.CarrierService;

public class CarrierServiceRegistrar {


    public final CarrierConfig carrierConfig;

    public CarrierServiceRegistrar(CarrierConfig config) {
        this.carrierConfig = config;
    }

    public void register(Context context) {
        ServiceLocator.put(CarrierService.class,
                new OneClickCarrierService(context, carrierConfig));
    }

}
