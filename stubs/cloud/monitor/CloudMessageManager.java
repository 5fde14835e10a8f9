// Stand-in for the maker's cloud-message SDK (remote commands and cloud control for the APM
// monitor; not served by any registry): a process-wide manager holding the application context.
// There is no cloud-control service behind it, so fetchCloudControl has nothing to fetch.
package cloud.monitor;

import android.content.Context;

import app.hybrid.monitor.util.CommonUtils;

public class CloudMessageManager {

    /**
     * The application context, set when the manager is created.
     */
    public static volatile Context appContext;

    private static volatile CloudMessageManager instance;

    private CloudMessageManager() {
    }

    public static CloudMessageManager getInstance() {
        if (instance == null) {
            synchronized (CloudMessageManager.class) {
                if (instance == null) {
                    appContext = CommonUtils.getAppContext();
                    instance = new CloudMessageManager();
                }
            }
        }
        return instance;
    }

    /**
     * Asks the cloud for pending commands; without a cloud-control service nothing is fetched.
     */
    public void fetchCloudControl() {
    }
}
