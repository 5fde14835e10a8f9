/*
 * Binder stub that receives download error reports over AIDL and passes the download info,
 * exception and index unchanged to a local ErrorCallback.
 */
package app.download.ipc;

import android.os.RemoteException;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import download.aidl.DownloadErrorCallback;
import download.aidl.ErrorCallback;

public final class ErrorCallbackStub extends DownloadErrorCallback.Stub {
    /**
     * Receives every forwarded error; it must be non-null for onDownloadError to work.
     */
    public final ErrorCallback delegate;

    public ErrorCallbackStub(ErrorCallback wrapper) {
        delegate = wrapper;
    }

    @Override
    public void onDownloadError(DownloadInfo info, BaseException error, int idx) throws RemoteException {
        delegate.onError(info, error, idx);
    }
}
