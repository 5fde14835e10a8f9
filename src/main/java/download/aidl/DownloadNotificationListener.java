/*
 * Binder interface for download notification events, with three calls. notify sends an event type,
 * the download info and two strings. applyFlag sends a boolean and gets one back, and getMessage
 * fetches a string. Proxy2 marshals each call under its own transaction code, and the Stub's
 * onTransact dispatches on that code, unpacking arguments in the order they were written. The
 * codes 1, 2 and 3 and the descriptor are the contract between the two sides, so changing one side
 * alone breaks the other.
 */
package download.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

public interface DownloadNotificationListener extends IInterface {
    boolean applyFlag(boolean value) throws RemoteException;

    String getMessage() throws RemoteException;

    void notify(int type, DownloadInfo downloadInfo, String message, String extra) throws RemoteException;

    public static abstract class Stub extends Binder implements DownloadNotificationListener {
        private static final String DESCRIPTOR = "com.ss.android.socialbase.downloader.depend.IDownloadNotificationEventAidlListener";
        public static final int CODE_NONE = 0;
        /**
         * Codes do not follow the method declaration order: notify is 1, apply is 2 and getMessage
         * is 3. The proxy and onTransact must use the same mapping.
         */
        private static final int TRANSACTION_apply = 2;
        private static final int TRANSACTION_getMessage = 3;
        private static final int TRANSACTION_notify = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. Returns the object itself when queryLocalInterface finds
         * an implementation in this process, and then calls are direct Java calls with no
         * parceling. Any other binder is wrapped in a new Proxy2.
         */
        public static DownloadNotificationListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface queryLocalInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface != null && (queryLocalInterface instanceof DownloadNotificationListener)) {
                return (DownloadNotificationListener) queryLocalInterface;
            }
            return new Proxy2(binder);
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel parcel, Parcel parcel2, int flags) throws RemoteException {
            DownloadInfo downloadInfo;
            // Dispatch order is the descriptor query, then notify, then apply, then getMessage;
            // unknown codes go to Binder.
            if (code != 1598968902) {
                if (code != TRANSACTION_notify) {
                    if (code != TRANSACTION_apply) {
                        if (code != TRANSACTION_getMessage) {
                            return super.onTransact(code, parcel, parcel2, flags);
                        }
                        parcel.enforceInterface(DESCRIPTOR);
                        String message = getMessage();
                        parcel2.writeNoException();
                        parcel2.writeString(message);
                        return true;
                    }
                    parcel.enforceInterface(DESCRIPTOR);
                    // Booleans cross as ints. Any non-zero int reads as true, and the result goes
                    // back as 1 or 0.
                    boolean applyFlag = applyFlag(parcel.readInt() != 0);
                    parcel2.writeNoException();
                    parcel2.writeInt(applyFlag ? 1 : 0);
                    return true;
                }
                parcel.enforceInterface(DESCRIPTOR);
                // The type is read first, then the info's presence flag, then message and extra,
                // matching the proxy's write order.
                int readInt = parcel.readInt();
                if (parcel.readInt() != 0) {
                    downloadInfo = DownloadInfo.CREATOR.createFromParcel(parcel);
                } else {
                    downloadInfo = null;
                }
                // Either string may be null, since Parcel's writeString and readString carry null
                // through.
                notify(readInt, downloadInfo, parcel.readString(), parcel.readString());
                parcel2.writeNoException();
                return true;
            }
            parcel2.writeString(DESCRIPTOR);
            return true;
        }

        public static class Proxy2 implements DownloadNotificationListener {
            public IBinder remote;

            public Proxy2(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.remote;
            }

            @Override // download.aidl.DownloadNotificationListener
            public void notify(int type, DownloadInfo downloadInfo, String message, String extra) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    obtain.writeInt(type);
                    // A null info is encoded as flag 0, so the receiver rebuilds it as null.
                    if (downloadInfo != null) {
                        obtain.writeInt(1);
                        downloadInfo.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    obtain.writeString(message);
                    obtain.writeString(extra);
                    if (!this.remote.transact(Stub.TRANSACTION_notify, obtain, obtain2, 0)) {
                        int ignored = Stub.CODE_NONE;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // download.aidl.DownloadNotificationListener
            public String getMessage() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (!this.remote.transact(Stub.TRANSACTION_getMessage, obtain, obtain2, 0)) {
                        int ignored = Stub.CODE_NONE;
                    }
                    obtain2.readException();
                    // Can be null if the remote implementation returned null.
                    return obtain2.readString();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // download.aidl.DownloadNotificationListener
            public boolean applyFlag(boolean value) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                // Starts true and becomes false only on a reply of 0, so any non-zero reply means
                // true.
                boolean result = true;
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    obtain.writeInt(value ? 1 : 0);
                    if (!this.remote.transact(Stub.TRANSACTION_apply, obtain, obtain2, 0)) {
                        int ignored = Stub.CODE_NONE;
                    }
                    obtain2.readException();
                    if (obtain2.readInt() == 0) {
                        result = false;
                    }
                    return result;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }
}
