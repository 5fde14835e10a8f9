/*
 * Formats a Throwable by casting the argument and passing it to AppUtils.stackTraceToString.
 */
package app.log.format.throwable;

import app.log.format.Formatter2;
import app.util.device.AppUtils;

public class ThrowableFormatter implements Formatter2 {
    @Override
    public String format(Object o) {
        return AppUtils.stackTraceToString((Throwable) o);
    }
}
