/*
 * Binder stub that forwards remote onDiskSpaceLow calls to a local DiskSpaceCallback, with no
 * added exception handling.
 */
package app.download.ipc;

import android.os.RemoteException;

import download.aidl.DiskSpaceAidl;
import download.aidl.DiskSpaceCallback;

public final class RemoteProgressStub extends DiskSpaceAidl.Stub {
    public final DiskSpaceCallback wrapped;

    public RemoteProgressStub(DiskSpaceCallback callback) {
        this.wrapped = callback;
    }

    @Override
    public void onDiskSpaceLow() throws RemoteException {
        this.wrapped.onDiskSpaceLow();
    }
}
