/*
 * Local ErrorCallback that sends download errors to a remote DownloadErrorCallback, passing the
 * error type code through as given.
 */
package app.download.ipc;

import android.os.RemoteException;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import download.aidl.DownloadErrorCallback;
import download.aidl.ErrorCallback;

public final class RemoteEventWrapper implements ErrorCallback {

    public final DownloadErrorCallback wrapped;

    public RemoteEventWrapper(DownloadErrorCallback aidl) {
        wrapped = aidl;
    }

    @Override
    public void onError(DownloadInfo downloadInfo, BaseException errMsg, int type) {
        // An error with no DownloadInfo is dropped before crossing, while a null exception is
        // still sent.
        if (downloadInfo == null) {
            return;
        }
        try {
            this.wrapped.onDownloadError(downloadInfo, errMsg, type);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

}
