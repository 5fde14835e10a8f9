/*
 * Source of device ids; DefaultSource holds a default EnableCheck.
 */
package app.device.id;

import app.check.EnableCheck;

public interface DeviceIdSource {

    public class DefaultSource implements DeviceIdSource {

        public EnableCheck source = new EnableCheck.DefaultEnableCheck();
    }
}
