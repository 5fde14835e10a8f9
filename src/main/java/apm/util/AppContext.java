/*
 * Static holder for the Application and a global enabled flag that isEnabled reads.
 */
package apm.util;

import android.app.Application;

public class AppContext {
    public static Application application;
    public static boolean enabled;

    public static boolean isEnabled() {
        return enabled;
    }
}
