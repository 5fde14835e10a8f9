/*
 * Holds the process-wide DownloadHelper singleton. When the class first loads, a static block
 * installs a new DownloadServiceStub as DownloadManager.getHttpService, before any instance
 * exists. getInstance uses double-checked locking on the volatile field, so only the first
 * creating call's context reaches DownloadManager.
 */
package download.service;

import android.content.Context;

public class DownloadManager2 extends DownloadHelper {


    public static volatile DownloadManager2 instance = null;

    public DownloadManager2() {
    }

    /**
     * Runs DownloadManager.initialize with the config but leaves instance unset.
     */
    public DownloadManager2(final DownloadConfig downloadConfig) {
      DownloadManager.initialize(downloadConfig);
    }

    static {
        DownloadServiceStub serviceCreator = new DownloadServiceStub();
        Context context = DownloadManager.context;
        String message = "setIndependentServiceCreator::creator=" + serviceCreator;
        DownloadManager.getHttpService = serviceCreator;
    }

    public static DownloadManager2 getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadManager2.class) {
                if (instance == null) {
                    DownloadManager.setContext(context);
                    instance = new DownloadManager2();
                }
            }
        }
        return instance;
    }
}
