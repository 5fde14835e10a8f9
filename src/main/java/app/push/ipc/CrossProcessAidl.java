/*
 * Binder interface that carries a provider name, an action and a list of values from one process
 * to another. Stub is the receiving side: onTransact answers the interface query with its
 * descriptor, and for transaction 1 it checks the token, reads the two strings and the list in the
 * order Proxy wrote them, then calls dispatch. Proxy is the calling side: it wraps a remote
 * IBinder and makes a blocking transact call, and readException rethrows any exception the remote
 * side reported.
 */
package app.push.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

public interface CrossProcessAidl extends IInterface {

    void dispatch(String provider, String action, List data) throws RemoteException;

    abstract class Stub extends Binder implements CrossProcessAidl {

        public static final int code = 0;

        public Stub() {
            this.attachInterface(this, "com.ss.android.push_common_lib.ICrossProcessAIDL");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.ss.android.push_common_lib.ICrossProcessAIDL");
                    return true;
                case 1:
                    data.enforceInterface("com.ss.android.push_common_lib.ICrossProcessAIDL");
                    String provider = data.readString();
                    String action = data.readString();
                    // The list is read with this class's loader, so any custom Parcelable elements
                    // must be loadable from it.
                    ArrayList arrayList = data.readArrayList(getClass().getClassLoader());
                    this.dispatch(provider,action,arrayList);
                    reply.writeNoException();
                    return true;
            }
            // Codes other than the two handled above fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements CrossProcessAidl {

            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void dispatch(String provider, String action, List data) throws RemoteException {
                // Both parcels are recycled in the finally block, so they are released even when
                // transact throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.ss.android.push_common_lib.ICrossProcessAIDL");
                    _data.writeString(provider);
                    _data.writeString(action);
                    _data.writeList(data);

                    // Flag 0 makes the call synchronous, so the caller blocks until the remote
                    // dispatch returns.
                    this.remote.transact(1, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
