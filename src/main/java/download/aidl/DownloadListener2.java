/*
 * Declares eleven void callbacks, each taking a DownloadInfo. Three of them, onDownloadError,
 * onDownloadFailed and onDownloadInterrupted, also take a BaseException. Implementers must supply
 * all eleven, since none has a default body.
 */
package download.aidl;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

public interface DownloadListener2 {
    void onDownloadError (DownloadInfo info, BaseException e);

    void onDownloadProgress (DownloadInfo info);

    void onDownloadFinish (DownloadInfo info);

    void onDownloadSuccess (DownloadInfo info);

    void onDownloadCanceled (DownloadInfo info);

    void onDownloadPaused (DownloadInfo info);

    void onDownloadStarted (DownloadInfo info);

    void onDownloadFailed (DownloadInfo info, BaseException e);

    void onDownloadInterrupted (DownloadInfo info, BaseException e);

    void onDownloadRetry (DownloadInfo info);

    void onDownloadReady(DownloadInfo info);
}
