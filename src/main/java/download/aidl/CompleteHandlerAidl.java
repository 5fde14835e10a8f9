/*
 * Carries the two completion-handler calls across a Binder boundary. A caller in another process
 * gets a Proxy from asInterface. The Proxy writes the interface descriptor and an optional
 * DownloadInfo into a Parcel, then transacts with code 1 for handleComplete or code 2 for
 * shouldHandleComplete. The receiving Stub's onTransact checks the descriptor, rebuilds the
 * DownloadInfo and hands the call to the RemoteTaskStub it is cast to. Both sides must agree on
 * the codes and on the write order: descriptor, a presence int, then the parcelled object.
 */
package download.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

import app.download.ipc.RemoteTaskStub;

public interface CompleteHandlerAidl extends IInterface {
    void handleComplete(DownloadInfo info) throws RemoteException;

    boolean shouldHandleComplete(DownloadInfo info) throws RemoteException;

    abstract class Stub extends Binder implements CompleteHandlerAidl {
        public static final int defaultFlags = 0;

        public Stub() {
            // Registers this object under the descriptor, so queryLocalInterface in the same
            // process returns it directly instead of a proxy.
            this.attachInterface(this, "com.ss.android.socialbase.downloader.depend.IDownloadCompleteAidlHandler");
        }

        /**
         * The local stub when the binder lives in this process, otherwise a proxy that transacts.
         */
        public static CompleteHandlerAidl asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface("com.ss.android.socialbase.downloader.depend.IDownloadCompleteAidlHandler");
            if (local instanceof CompleteHandlerAidl) {
                return (CompleteHandlerAidl) local;
            }
            return new Proxy(binder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.ss.android.socialbase.downloader.depend.IDownloadCompleteAidlHandler");
                    return true;
                // Code 1 carries handleComplete, and these numbers must match the ones Proxy
                // passes to transact.
                case 1:
                    data.enforceInterface("com.ss.android.socialbase.downloader.depend.IDownloadCompleteAidlHandler");
                    DownloadInfo info;
                    // A leading int of 0 means the sender passed null; any non-zero value means a
                    // parcelled DownloadInfo follows, written by writeToParcel.
                    if (0 != data.readInt()) {
                        info = DownloadInfo.CREATOR.createFromParcel(data);
                    } else {
                        info = null;
                    }

                    ((RemoteTaskStub) this).handleComplete(info);
                    // Writes the no-error header that Proxy's readException consumes before
                    // reading any return value.
                    reply.writeNoException();
                    break;
                case 2:
                    data.enforceInterface("com.ss.android.socialbase.downloader.depend.IDownloadCompleteAidlHandler");
                    DownloadInfo infoToCheck;
                    if (0 != data.readInt()) {
                        infoToCheck = DownloadInfo.CREATOR.createFromParcel(data);
                    } else {
                        infoToCheck = null;
                    }

                    boolean shouldHandle = ((RemoteTaskStub) this).shouldHandleComplete(infoToCheck);
                    reply.writeNoException();
                    // The boolean travels as an int, 1 for true and 0 for false, and Proxy turns
                    // any non-zero value back into true.
                    byte result;
                    if (shouldHandle) {
                        result = 1;
                    } else {
                        result = 0;
                    }

                    reply.writeInt(result);
                    break;
                default:
                    // Leaves any other code, including the framework's own codes, to Binder's base
                    // handling.
                    return super.onTransact(code, data, reply, flags);
            }

            return true;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static class Proxy implements CompleteHandlerAidl {
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void handleComplete(DownloadInfo info) throws RemoteException {
                // Both parcels come from the platform pool, so the finally block must recycle them
                // even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.ss.android.socialbase.downloader.depend.IDownloadCompleteAidlHandler");
                    if (info != null) {
                        data.writeInt(1);
                        info.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    if (!this.remote.transact(1, data, reply, 0)) {
                        int ignored = defaultFlags;
                    }

                    // Rethrows, on this side, an exception that the remote stub wrote into the
                    // reply in place of the no-error header.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean shouldHandleComplete(DownloadInfo info) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                try {
                    data.writeInterfaceToken("com.ss.android.socialbase.downloader.depend.IDownloadCompleteAidlHandler");
                    if (info != null) {
                        data.writeInt(1);
                        info.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    if (!this.remote.transact(2, data, reply, 0)) {
                        int ignored = defaultFlags;
                    }

                    reply.readException();
                    // Reads the int written by the stub's case 2; it can only be read after the
                    // exception header, which precedes it in the reply.
                    result = 0 != reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }
        }
    }
}
