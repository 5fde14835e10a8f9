/*
 * Local EmptyMarker that forwards updateRange to a remote RangeAidl.
 */
package app.download.ipc;

import download.aidl.DiskSpaceCallback;
import download.aidl.EmptyMarker;
import download.aidl.RangeAidl;

import android.os.RemoteException;

public final class RemoteRangeWrapper implements EmptyMarker {

    public final RangeAidl wrapped;

    public RemoteRangeWrapper(RangeAidl aidl) {
        this.wrapped = aidl;
    }

    public boolean updateRange(long offset, long max, DiskSpaceCallback callback) {
        try {
            // A local disk-space callback is wrapped in RemoteProgressStub so the remote side can
            // signal it. Null stays null, and failure returns false.
            return this.wrapped.updateRange(offset, max, callback == null ? null: new RemoteProgressStub(callback));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }
}
