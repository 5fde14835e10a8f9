/*
 * Calls pass straight through. The only conversion is the checked exception from handleComplete.
 */
package app.download.ipc;

import android.os.RemoteException;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import download.aidl.CompleteHandler;
import download.aidl.CompleteHandlerAidl;

/**
 * 将本地 {@link CompleteHandler} 包装为跨进程的 {@link CompleteHandlerAidl}
 */
public final class RemoteTaskStub extends CompleteHandlerAidl.Stub {

    public final CompleteHandler wrapped;

    public RemoteTaskStub(CompleteHandler wrapped) {
        this.wrapped = wrapped;
    }


    @Override
    public boolean shouldHandleComplete(DownloadInfo downloadInfo) throws RemoteException {
        return this.wrapped.shouldHandleComplete(downloadInfo);
    }

    @Override
    public void handleComplete(DownloadInfo downloadInfo) throws RemoteException {
        try {
            this.wrapped.handleComplete(downloadInfo);
        } catch (BaseException e) {
            // BaseException is rethrown as an unchecked IllegalArgumentException, because this
            // override can only throw RemoteException as a checked exception. The original
            // exception is kept as the cause.
            throw new IllegalArgumentException(e);
        }
    }
}
