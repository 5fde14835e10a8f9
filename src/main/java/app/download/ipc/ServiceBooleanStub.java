package app.download.ipc;

import android.os.RemoteException;

import download.aidl.Checkable;
import download.aidl.IDownloadInterceptor;

/**
 * Binder stub whose shouldIntercept answer is the local Checkable's isReady result, so
 * interception is reported exactly when the delegate says it is ready.
 */
public final class ServiceBooleanStub extends IDownloadInterceptor.DownloadInterceptorStub {
    public final Checkable delegate;

    public ServiceBooleanStub(Checkable callback) {
        delegate = callback;
    }

    @Override
    public boolean shouldIntercept() throws RemoteException {
        return delegate.isReady();
    }
}
