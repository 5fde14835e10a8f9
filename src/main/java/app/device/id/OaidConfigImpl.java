package app.device.id;

import android.content.Context;

/**
 * How the OAID is obtained. The host sets delegate to the vendor OAID provider it ships; while it
 * is null no OAID is read and device registration leaves the oaid field out.
 */
public class OaidConfigImpl {
    /** The config the OaidManager singleton reads; DeviceFacade.oaidConfig refers to it. */
    public static final OaidConfigImpl DEFAULT = new OaidConfigImpl();

    public volatile OaidProvider delegate;

    /** Reads the OAID from the device's vendor service; may block, returns null when none. */
    public interface OaidProvider {
        String queryOaid(Context context) throws Exception;

        /** True when the vendor reports "limit ad tracking". */
        boolean isTrackLimited(Context context);
    }
}
