/*
 * Carries two ints across a Binder under code 1. asInterface returns the Stub itself for a binder
 * in this process and otherwise wraps the binder in a Proxy. Proxy.reportProgress writes the
 * descriptor and both ints, then transacts. The Stub's onTransact checks the descriptor, reads the
 * ints back and passes them to the wrapped object of the RemoteCountStub it is cast to. The reply
 * holds only the exception header.
 */
package download.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.download.ipc.RemoteCountStub;

public interface ProcessCallbackAidl extends IInterface {
    void reportProgress(int progress, int total) throws RemoteException;

    abstract class Stub extends Binder implements ProcessCallbackAidl {
        public static final int defaultFlags = 0;

        public Stub() {
            // The descriptor set here is what queryLocalInterface matches in asInterface.
            this.attachInterface(this, "com.ss.android.socialbase.downloader.depend.ProcessAidlCallback");
        }

        /**
         * The local stub when the binder lives in this process, otherwise a proxy that transacts.
         */
        public static ProcessCallbackAidl asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface("com.ss.android.socialbase.downloader.depend.ProcessAidlCallback");
            if (local instanceof ProcessCallbackAidl) {
                return (ProcessCallbackAidl) local;
            }
            return new Proxy(binder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.ss.android.socialbase.downloader.depend.ProcessAidlCallback");
                    return true;
                case 1:
                    data.enforceInterface("com.ss.android.socialbase.downloader.depend.ProcessAidlCallback");
                    // The ints are read in the order Proxy wrote them, first argument then second;
                    // for example, reportProgress(30, 100) arrives as i = 30 and j = 100.
                    int i = data.readInt();
                    int j = data.readInt();
                    ((RemoteCountStub) this).wrapped.reportProgress(i, j);
                    // Writes the no-error header that Proxy.reportProgress checks with
                    // readException.
                    reply.writeNoException();
                    break;
                default:
                    return super.onTransact(code, data, reply, flags);
            }

            return true;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static class Proxy implements ProcessCallbackAidl {
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void reportProgress(int i, int j) throws RemoteException {
                // The parcels are pooled and are recycled in finally on every path.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.ss.android.socialbase.downloader.depend.ProcessAidlCallback");
                    data.writeInt(i);
                    data.writeInt(j);
                    if (!this.remote.transact(1, data, reply, 0)) {
                        int ignored = defaultFlags;
                    }

                    // Even though there is no return value, this still surfaces any exception the
                    // stub reported.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }
        }
    }
}
