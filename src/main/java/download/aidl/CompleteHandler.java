/*
 * Declares a DownloadInfo predicate, shouldHandleComplete, and handleComplete, which may throw
 * BaseException.
 */
package download.aidl;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

public interface CompleteHandler {
    void handleComplete (DownloadInfo downloadInfo) throws BaseException;

    boolean shouldHandleComplete (DownloadInfo downloadInfo);
}
