/*
 * Formats a Bundle by casting the argument and passing it to AppUtils.bundleToString. An argument
 * that is not a Bundle throws ClassCastException.
 */
package app.log.format.android;

import android.os.Bundle;

import app.log.format.Formatter2;
import app.util.device.AppUtils;

public class BundleFormatter implements Formatter2 {
    @Override
    public String format(Object o) {
        return AppUtils.bundleToString((Bundle) o);
    }
}
