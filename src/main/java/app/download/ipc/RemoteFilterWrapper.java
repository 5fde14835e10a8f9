/*
 * Local TagMarker that holds a remote ListenerAidl and registers local ForbiddenCallback objects
 * with it.
 */
package app.download.ipc;

import android.os.RemoteException;

import download.aidl.ForbiddenCallback;
import download.aidl.ListenerAidl;
import download.aidl.TagMarker;

public final class RemoteFilterWrapper implements TagMarker {

    public final ListenerAidl wrapped;

    public RemoteFilterWrapper(ListenerAidl aidl) {
        wrapped = aidl;
    }

    public boolean registerCallback(ForbiddenCallback callback) {
        try {
            // The local callback is wrapped in RemoteListenerStub so the remote side can call back
            // into it. Null stays null, and a remote failure returns false.
            return wrapped.registerForbiddenCallback(callback == null ? null : new RemoteListenerStub(callback));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

}
