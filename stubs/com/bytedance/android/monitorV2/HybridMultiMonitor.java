// Stand-in for the maker's hybrid (web and Lynx) monitor SDK entry (com.bytedance.android.monitorV2):
// the process-wide monitor and the application it runs in.
package com.bytedance.android.monitorV2;

import android.app.Application;

import java.lang.reflect.Method;

public class HybridMultiMonitor {
    private static final HybridMultiMonitor INSTANCE = new HybridMultiMonitor();

    private volatile Application application;

    public static HybridMultiMonitor getInstance() {
        return INSTANCE;
    }

    /** The running application, taken once from the current ActivityThread; null outside an app. */
    public Application getApplication() {
        if (application == null) {
            try {
                Method currentApplication = Class.forName("android.app.ActivityThread").getMethod("currentApplication");
                application = (Application) currentApplication.invoke(null);
            } catch (Exception e) {
                // No running application.
            }
        }
        return application;
    }
}
