// Stand-in for the maker's TTNet engine dependency (com.bytedance.ttnet, not served by any
// registry): the host hooks the network engine calls back into; here only the application context.
package com.bytedance.ttnet;

import android.content.Context;

import java.lang.reflect.Method;

public class MelveRenDepend {
    private volatile Context context;

    /** The application context, taken once from the running ActivityThread. */
    public Context getContext() {
        if (context == null) {
            try {
                Class<?> activityThread = Class.forName("android.app.ActivityThread");
                Method currentApplication = activityThread.getMethod("currentApplication");
                Object application = currentApplication.invoke(null);
                if (application instanceof Context) {
                    context = ((Context) application).getApplicationContext();
                }
            } catch (Exception e) {
                // No running application: the context stays null.
            }
        }
        return context;
    }

    /**
     * Whether the network engine's request log can be captured (the download client asks before
     * collecting it). There is no Cronet engine behind this stand-in, so there is none.
     */
    public boolean OooO0oO() {
        return false;
    }
}
