/*
 * Lazily builds and caches one of two DownloadController2 instances, using volatile fields and
 * double-checked locking on the class. Only when multi mode is requested and
 * DownloadManager.hasProvider() is true does it return a BaseMessageHandler; every other call
 * falls back to a shared ProcessDownloadManager(false).
 */
package download.service.impl;

import java.util.Objects;

import download.service.DownloadController2;
import download.service.DownloadManager;

public class ServiceHolder {

    public static volatile DownloadController2 defaultService;

    public static volatile DownloadController2 secondaryService;

    public static DownloadController2 getService(boolean isMul) {
        boolean hasProvider = false;
        // hasProvider is consulted only in multi mode.
        if (isMul) {
            hasProvider = DownloadManager.hasProvider();
        }

        if (isMul && hasProvider) {
            if (secondaryService == null) {
                synchronized (ServiceHolder.class) {
                    if (secondaryService == null) {
                        // Throws NullPointerException before creating the handler when
                        // getHttpService is null.
                        Objects.requireNonNull(DownloadManager.getHttpService);
                        secondaryService = new BaseMessageHandler();
                    }
                }
            }
            return secondaryService;
        }

        if (defaultService == null) {
            synchronized (ServiceHolder.class) {
                if (defaultService == null) {
                    defaultService = new ProcessDownloadManager(false);
                }
            }
        }
        return defaultService;
    }

}
