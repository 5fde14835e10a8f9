/*
 * Calls a remote CompleteHandlerAidl through the local CompleteHandler interface, turning binder
 * failures into local results.
 */
package app.download.ipc;

import android.os.RemoteException;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import download.aidl.CompleteHandler;
import download.aidl.CompleteHandlerAidl;

/**
 * 将跨进程的 {@link CompleteHandlerAidl} 包装为本地 {@link CompleteHandler}
 */
public final class RemoteTaskWrapper implements CompleteHandler {

    public final CompleteHandlerAidl wrapped;

    public RemoteTaskWrapper(CompleteHandlerAidl remote) {
        wrapped = remote;
    }

    @Override
    public boolean shouldHandleComplete(DownloadInfo downloadInfo) {
        try {
            return wrapped.shouldHandleComplete(downloadInfo);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // A failed remote call is treated as a false answer.
        return false;
    }

    @Override
    public void handleComplete(DownloadInfo downloadInfo) throws BaseException {
        try {
            wrapped.handleComplete(downloadInfo);
        } catch (RemoteException e) {
            // A RemoteException becomes a BaseException with code 1008 and the remote exception as
            // its cause, which is the one checked exception this method may throw.
            throw new BaseException(1008, e);
        }
    }
}
