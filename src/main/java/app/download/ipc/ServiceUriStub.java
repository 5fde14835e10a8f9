/*
 * Binder stub that resolves a file Uri for a path and file name by calling through a
 * RemoteBodyWrapper to the callback it wraps.
 */
package app.download.ipc;

import android.net.Uri;
import android.os.RemoteException;

import download.aidl.FileProviderCallback;
import download.aidl.PlainMarker;

public final class ServiceUriStub extends FileProviderCallback.Stub {
    public final PlainMarker delegate;

    public ServiceUriStub(PlainMarker callback) {
        delegate = callback;
    }

    @Override
    public Uri getFileUri(String path, String filename) throws RemoteException {
        // The delegate must be a RemoteBodyWrapper, or this cast throws ClassCastException.
        RemoteBodyWrapper wrapper = (RemoteBodyWrapper) delegate;
        Uri uri;
        try {
            uri = wrapper.delegate.getFileUri(path, filename);
        } catch (RemoteException e) {
            e.printStackTrace();
            uri = null;
        }
        return uri;
    }
}
