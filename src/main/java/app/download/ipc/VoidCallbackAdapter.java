/*
 * Lets local code signal low disk space to a remote DiskSpaceAidl binder without handling
 * RemoteException. A failed call is only printed, so the notice can be lost.
 */
package app.download.ipc;

import android.os.RemoteException;

import download.aidl.DiskSpaceAidl;
import download.aidl.DiskSpaceCallback;

public final class VoidCallbackAdapter implements DiskSpaceCallback {
    public final DiskSpaceAidl delegate;

    public VoidCallbackAdapter(DiskSpaceAidl callback) {
        delegate = callback;
    }

    @Override
    public void onDiskSpaceLow() {
        try {
            delegate.onDiskSpaceLow();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
