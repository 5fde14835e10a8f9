package app.ui.host;

import android.app.Activity;

/**
 * Host hooks: supplies a schema, launches one from an Activity, and resets.
 */
public interface HostBridge {

    interface Observer {
    }

    String getSchema();

    void launch(Activity activity, String schema);

    void reset();

    /**
     * Called by a verification screen once it is created, so the host can prepare it.
     */
    void init(Activity activity, String params);

}
