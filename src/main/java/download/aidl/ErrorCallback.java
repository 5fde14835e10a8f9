/*
 * Declares one error callback that takes the DownloadInfo, the BaseException and an int code.
 */
package download.aidl;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

public interface ErrorCallback {
    void onError(DownloadInfo info, BaseException e, int code);
}
