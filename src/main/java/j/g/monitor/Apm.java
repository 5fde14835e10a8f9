package j.g.monitor;

import android.content.Context;

import com.bytedance.apm.internal.ApmDelegate;

public class Apm {

    /**
     * The nested holder defers creating the shared instance until INSTANCE is first accessed.
     */
    public static class Holder {
        public static final Apm INSTANCE = new Apm(null);
    }

    public Apm(NoOpTask marker) {
    }

    /**
     * Runs on Application.onCreate, before any start: keeps the application context for the APM
     * and marks init as done, which start requires.
     */
    public void init(Context context) {
        if (ApmConfig.appContext == null) {
            ApmConfig.appContext = context.getApplicationContext();
        }
        ApmDelegate.f_2.OooO00o.OooO0o = true;
    }
}
