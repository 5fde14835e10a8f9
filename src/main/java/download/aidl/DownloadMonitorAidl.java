/*
 * Exposes three calls across a Binder: reportEvent sends a string, getMonitorName returns a string
 * and getStatusCodes returns an int array. asInterface gives in-process callers the Stub itself
 * and gives others a Proxy. Each Proxy method writes the descriptor and any argument, then
 * transacts with code 1, 2 or 3. The Stub checks the descriptor and calls the matching method on
 * the ServiceJsonStub it is cast to. Every reply starts with the exception header, followed by the
 * return value if there is one.
 */
package download.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.download.ipc.ServiceJsonStub;

public interface DownloadMonitorAidl extends IInterface {
    String getMonitorName() throws RemoteException;

    int[] getStatusCodes() throws RemoteException;

    void reportEvent(String name) throws RemoteException;

    abstract class Stub extends Binder implements DownloadMonitorAidl {
        public static final int defaultFlags = 0;

        public Stub() {
            // Registering under the descriptor is what lets asInterface find this object through
            // queryLocalInterface.
            this.attachInterface(this, "com.ss.android.socialbase.downloader.depend.IDownloadAidlMonitorDepend");
        }

        /**
         * The local stub when the binder lives in this process, otherwise a proxy that transacts.
         */
        public static DownloadMonitorAidl asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface("com.ss.android.socialbase.downloader.depend.IDownloadAidlMonitorDepend");
            if (local instanceof DownloadMonitorAidl) {
                return (DownloadMonitorAidl) local;
            }
            return new Proxy(binder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.ss.android.socialbase.downloader.depend.IDownloadAidlMonitorDepend");
                    return true;
                // Code 1 is reportEvent, and the numbers here must match those each Proxy method
                // passes to transact.
                case 1:
                    data.enforceInterface("com.ss.android.socialbase.downloader.depend.IDownloadAidlMonitorDepend");
                    // A string that Proxy wrote as null with writeString reads back as null here.
                    String name = data.readString();
                    ((ServiceJsonStub) this).reportEvent(name);
                    reply.writeNoException();
                    break;
                case 2:
                    data.enforceInterface("com.ss.android.socialbase.downloader.depend.IDownloadAidlMonitorDepend");
                    String monitorName = ((ServiceJsonStub) this).getMonitorName();
                    reply.writeNoException();
                    // The name is written after the exception header, which is the order
                    // Proxy.getMonitorName reads it in.
                    reply.writeString(monitorName);
                    break;
                case 3:
                    data.enforceInterface("com.ss.android.socialbase.downloader.depend.IDownloadAidlMonitorDepend");
                    int[] statusCodes = ((ServiceJsonStub) this).getStatusCodes();
                    reply.writeNoException();
                    // writeIntArray writes the length first, -1 for a null array, so the proxy
                    // side can rebuild either a new array or null.
                    reply.writeIntArray(statusCodes);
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

        /**
         * This is the client side; it holds the remote binder and turns each call into one
         * synchronous transact with flags 0.
         */
        public static class Proxy implements DownloadMonitorAidl {
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void reportEvent(String name) throws RemoteException {
                // The parcels come from a shared pool and are recycled in finally, even if the
                // transaction throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.ss.android.socialbase.downloader.depend.IDownloadAidlMonitorDepend");
                    data.writeString(name);
                    if (!this.remote.transact(1, data, reply, 0)) {
                        int ignored = defaultFlags;
                    }

                    // Rethrows any exception the stub side recorded in the reply; if there is
                    // none, the call just returns.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getMonitorName() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String result;
                try {
                    data.writeInterfaceToken("com.ss.android.socialbase.downloader.depend.IDownloadAidlMonitorDepend");
                    if (!this.remote.transact(2, data, reply, 0)) {
                        int ignored = defaultFlags;
                    }

                    reply.readException();
                    // Reads the string the stub wrote after the no-error header; it may be null.
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public int[] getStatusCodes() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int[] i;
                try {
                    data.writeInterfaceToken("com.ss.android.socialbase.downloader.depend.IDownloadAidlMonitorDepend");
                    if (!this.remote.transact(3, data, reply, 0)) {
                        int ignored = defaultFlags;
                    }

                    reply.readException();
                    // createIntArray allocates a fresh array from the length prefix and returns
                    // null if the stub wrote a null array.
                    i = reply.createIntArray();
                }finally {
                    reply.recycle();
                    data.recycle();
                }

                return i;
            }
        }
    }
}
