/*
 * Adds an onForbidden callback to the eleven DownloadListener2 callbacks.
 */
package download.aidl;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

public interface ForbiddenDownloadListener extends DownloadListener2 {
    void onForbidden(DownloadInfo downloadInfo);
}
