/*
 * Defines a Binder interface with a single call that returns a string identifier, plus a
 * client-side proxy that makes that call across processes. Proxy2 wraps a remote IBinder, writes a
 * request Parcel, sends it synchronously and reads the result from the reply Parcel.
 */
package device.identifier.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface SupplementaryIdInterface extends IInterface {
    String getId() throws RemoteException;

    abstract class InterfaceStub extends Binder implements SupplementaryIdInterface {
        public static final int TRANSACTION_getId;

        static {
            TRANSACTION_getId = 0;
        }

        public static class Proxy2 implements SupplementaryIdInterface {
            public IBinder remote;

            public Proxy2(IBinder binder) {
                this.remote = binder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.remote;
            }

            @Override // device.identifier.aidl.SupplementaryIdInterface
            public String getId() throws RemoteException {
                // Both parcels come from the shared pool and are recycled in the finally block, so
                // they are returned even when transact or a read throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The receiving side checks this descriptor before handling the call, so it
                    // must match the service's interface name.
                    data.writeInterfaceToken("com.asus.msa.SupplementaryDID.IDidAidlInterface");
                    if (!this.remote.transact(3, data, reply, 0)) {
                        int i = InterfaceStub.TRANSACTION_getId;
                    }
                    // Rethrows any exception the remote method recorded in the reply before the
                    // string result is read.
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
