/*
 * Binder interface for handling notification click, dismiss and button-click events for a
 * download; each call returns whether the event was handled. All three calls share one shape. The
 * proxy writes the descriptor, a presence flag and the optional DownloadInfo, then transacts,
 * checks for a remote exception and reads back a boolean encoded as an int. The Stub's onTransact
 * reverses this for codes 1, 2 and 3 and calls the matching handler on the implementer.
 * asInterface returns a direct reference when the binder is local and a Proxy2 otherwise.
 */
package download.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

public interface NotificationClickCallback extends IInterface {
    boolean handleButtonClick(DownloadInfo de) throws RemoteException;

    boolean handleClick(DownloadInfo de) throws RemoteException;

    boolean handleDismiss(DownloadInfo de) throws RemoteException;

    public static abstract class Stub extends Binder implements NotificationClickCallback {
        private static final String DESCRIPTOR = "com.ss.android.socialbase.downloader.depend.INotificationClickAidlCallback";
        public static final int CODE_NONE = 0;
        /**
         * Click is 1, dismiss is 2 and button click is 3. Proxy2 and onTransact must keep this
         * mapping identical.
         */
        private static final int TRANSACTION_click = 1;
        private static final int TRANSACTION_dismiss = 2;
        private static final int TRANSACTION_buttonClick = 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null, and a local implementation found by queryLocalInterface is
         * returned as is. Any other binder is wrapped in a new Proxy2, so every call on it goes
         * through transact.
         */
        public static NotificationClickCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface queryLocalInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface != null && (queryLocalInterface instanceof NotificationClickCallback)) {
                return (NotificationClickCallback) queryLocalInterface;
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
            DownloadInfo downloadInfo2;
            if (code != 1598968902) {
                // Starts as null, so the button-click branch needs to assign it only when the
                // presence flag is non-zero.
                DownloadInfo downloadInfo4 = null;
                if (code != TRANSACTION_click) {
                    if (code != TRANSACTION_dismiss) {
                        if (code != TRANSACTION_buttonClick) {
                            return super.onTransact(code, parcel, parcel2, flags);
                        }
                        // Each branch calls enforceInterface first, which rejects a parcel whose
                        // token does not match the descriptor before any argument is read.
                        parcel.enforceInterface(DESCRIPTOR);
                        if (parcel.readInt() != 0) {
                            downloadInfo4 = DownloadInfo.CREATOR.createFromParcel(parcel);
                        }
                        // The handler receives null when the sender wrote flag 0, so
                        // implementations must accept a null info.
                        boolean handleButtonClick = handleButtonClick(downloadInfo4);
                        parcel2.writeNoException();
                        // true crosses as 1 and false as 0, and the proxy treats any non-zero
                        // value as true.
                        parcel2.writeInt(handleButtonClick ? 1 : 0);
                        return true;
                    }
                    parcel.enforceInterface(DESCRIPTOR);
                    if (parcel.readInt() != 0) {
                        downloadInfo = DownloadInfo.CREATOR.createFromParcel(parcel);
                    } else {
                        downloadInfo = null;
                    }
                    boolean handleDismiss = handleDismiss(downloadInfo);
                    parcel2.writeNoException();
                    parcel2.writeInt(handleDismiss ? 1 : 0);
                    return true;
                }
                parcel.enforceInterface(DESCRIPTOR);
                if (parcel.readInt() != 0) {
                    downloadInfo2 = DownloadInfo.CREATOR.createFromParcel(parcel);
                } else {
                    downloadInfo2 = null;
                }
                boolean handleClick = handleClick(downloadInfo2);
                parcel2.writeNoException();
                parcel2.writeInt(handleClick ? 1 : 0);
                return true;
            }
            // For code 1598968902 only the descriptor string is written.
            parcel2.writeString(DESCRIPTOR);
            return true;
        }

        public static class Proxy2 implements NotificationClickCallback {
            public IBinder remote;

            public Proxy2(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.remote;
            }

            @Override // download.aidl.NotificationClickCallback
            public boolean handleClick(DownloadInfo downloadInfo) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                // Defaults to true and becomes false only on a reply of 0.
                boolean result = true;
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (downloadInfo != null) {
                        obtain.writeInt(1);
                        downloadInfo.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    // Flags 0 make this a blocking call that returns after the remote handler has
                    // run.
                    if (!this.remote.transact(Stub.TRANSACTION_click, obtain, obtain2, 0)) {
                        int ignored = Stub.CODE_NONE;
                    }
                    // Rethrows an exception recorded by the remote onTransact before the boolean
                    // is read; finally still recycles both parcels.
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

            @Override // download.aidl.NotificationClickCallback
            public boolean handleDismiss(DownloadInfo downloadInfo) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                boolean result = true;
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Same encoding as handleClick, with only the transaction code different, so
                    // the Stub routes this call to handleDismiss.
                    if (downloadInfo != null) {
                        obtain.writeInt(1);
                        downloadInfo.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    if (!this.remote.transact(Stub.TRANSACTION_dismiss, obtain, obtain2, 0)) {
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

            @Override // download.aidl.NotificationClickCallback
            public boolean handleButtonClick(DownloadInfo downloadInfo) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                boolean result = true;
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Same encoding again, sent under code 3 so the Stub routes it to
                    // handleButtonClick.
                    if (downloadInfo != null) {
                        obtain.writeInt(1);
                        downloadInfo.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    if (!this.remote.transact(Stub.TRANSACTION_buttonClick, obtain, obtain2, 0)) {
                        int ignored = Stub.CODE_NONE;
                    }
                    obtain2.readException();
                    // As in the other two calls, only a reply of 0 gives false.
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
