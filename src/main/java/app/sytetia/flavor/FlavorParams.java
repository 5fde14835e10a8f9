package app.sytetia.flavor;

import android.content.Context;

import app.device.id.OaidManager;

/**
 * The identifiers the app's flavor adds to the device registration; for now the OAID, as far as
 * the OAID query has finished.
 */
public class FlavorParams {
    private static volatile FlavorParams instance;

    public final Context context;

    private FlavorParams(Context context) {
        this.context = context;
    }

    public static FlavorParams getInstance(Context context) {
        if (instance == null) {
            synchronized (FlavorParams.class) {
                if (instance == null) {
                    Context app = context.getApplicationContext();
                    instance = new FlavorParams(app != null ? app : context);
                }
            }
        }
        return instance;
    }

    /**
     * The device's OAID; "" while it is unknown.
     */
    public String getDeviceOaid() {
        return OaidManager.getInstance(context).getOaid();
    }
}
