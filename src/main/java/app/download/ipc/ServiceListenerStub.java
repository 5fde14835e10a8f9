/*
 * Binder stub that wraps an incoming remote ForbiddenAidl in a ListenerAdapter and registers it
 * with a local RemoteFilterWrapper, so the local side only sees a plain ForbiddenCallback.
 */
package app.download.ipc;

import android.os.RemoteException;

import download.aidl.ForbiddenAidl;
import download.aidl.ForbiddenCallback;
import download.aidl.ListenerAidl;
import download.aidl.TagMarker;

public final class ServiceListenerStub extends ListenerAidl.Stub {
    public final TagMarker delegate;

    public ServiceListenerStub(TagMarker listener) {
        delegate = listener;
    }

    @Override
    public boolean registerForbiddenCallback(ForbiddenAidl callback) throws RemoteException {
        // A null callback stays null.
        ForbiddenCallback wrapped = callback == null ? null : new ListenerAdapter(callback);
        // The delegate must be a RemoteFilterWrapper, or this cast throws ClassCastException.
        RemoteFilterWrapper wrapper = (RemoteFilterWrapper) delegate;

        return wrapper.registerCallback(wrapped);
    }
}
