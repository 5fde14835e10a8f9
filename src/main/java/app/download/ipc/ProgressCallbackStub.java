/*
 * Binder stub that receives range updates and forwards them to a RemoteRangeWrapper. It wraps the
 * remote disk space callback so local code can call it without handling RemoteException.
 */
package app.download.ipc;

import android.os.RemoteException;

import download.aidl.DiskSpaceAidl;
import download.aidl.EmptyMarker;
import download.aidl.RangeAidl;

public final class ProgressCallbackStub extends RangeAidl.Stub {
    public final EmptyMarker delegate;

    public ProgressCallbackStub(EmptyMarker marker) {
        delegate = marker;
    }

    @Override
    public boolean updateRange(long first, long second, DiskSpaceAidl callback) throws RemoteException {
        // A null callback stays null rather than being wrapped.
        VoidCallbackAdapter wrapper = callback == null ? null : new VoidCallbackAdapter(callback);
        // The delegate must be a RemoteRangeWrapper; any other EmptyMarker makes this cast throw
        // ClassCastException.
        RemoteRangeWrapper remoteRangeWrapper = (RemoteRangeWrapper) delegate;

        return remoteRangeWrapper.updateRange(first, second, wrapper);
    }
}
