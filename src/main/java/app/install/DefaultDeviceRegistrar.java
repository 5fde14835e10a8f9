/*
 * A concrete DeviceRegistrar that adds no behaviour and only forwards both constructor arguments.
 */
package app.install;

import android.content.Context;

public class DefaultDeviceRegistrar extends DeviceRegistrar {
    public DefaultDeviceRegistrar(Context context, boolean skipDeviceId) {
        super(context, skipDeviceId);
    }
}
