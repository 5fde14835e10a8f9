package com.ss.android.socialbase.downloader.downloader;

import download.service.DownloadManager;
import download.service.ServiceHandler;

/**
 * The download service of the separate download process (declared with
 * android:process=":downloader", see CodecUtils.INDEPENDENT_PROCESS_SUFFIX). Its handler is the
 * engine's remote-side ServiceHandler (DownloadManager.getDefaultUrlService, a
 * DownloadServiceConnection), whose onBind hands out a DownloadServiceStub: the app process
 * drives the downloads of this process through that binder.
 */
public class IndependentProcessDownloadService extends DownloadService {
    @Override
    public ServiceHandler createServiceHandler() {
        return DownloadManager.getDefaultUrlService();
    }
}
