/*
 * Adapts an IDownloadInterceptor to Checkable: isReady returns the remote shouldIntercept answer,
 * and returns false when that remote call throws a RemoteException.
 */
package app.download.ipc;

import android.os.RemoteException;

import download.aidl.Checkable;
import download.aidl.IDownloadInterceptor;

public final class RemoteStatusChecker implements Checkable {

    public final IDownloadInterceptor remote;

    public RemoteStatusChecker(IDownloadInterceptor remote) {
        this.remote = remote;
    }

    @Override
    public boolean isReady() {
        try {
            return remote.shouldIntercept();
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }
}
