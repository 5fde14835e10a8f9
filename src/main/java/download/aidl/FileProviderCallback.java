/*
 * Binder interface that turns a file path plus an extra string into a Uri, possibly answered by
 * another process. Proxy2 sends both strings under transaction 1 and rebuilds the returned Uri.
 * The Stub reads the strings, gets the Uri from ServiceUriStub's getFileUri and writes it back
 * behind a presence flag. The reply order is fixed: exception status, then the flag, then the Uri
 * if one is present.
 */
package download.aidl;

import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import app.download.ipc.ServiceUriStub;

public interface FileProviderCallback extends IInterface {
    Uri getFileUri(String path, String extra) throws RemoteException;

    public static abstract class Stub extends Binder implements FileProviderCallback {
        private static final String DESCRIPTOR = "com.ss.android.socialbase.downloader.depend.IDownloadAidlFileProvider";
        public static final int CODE_NONE = 0;
        private static final int TRANSACTION_getFileUri = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static FileProviderCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface queryLocalInterface = binder.queryLocalInterface(DESCRIPTOR);
            // A local implementation is returned as is, so getFileUri runs directly with no
            // parceling. Any other binder gets a Proxy2.
            if (queryLocalInterface != null && (queryLocalInterface instanceof FileProviderCallback)) {
                return (FileProviderCallback) queryLocalInterface;
            }
            return new Proxy2(binder);
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel parcel, Parcel parcel2, int flags) throws RemoteException {
            if (code != 1598968902) {
                if (code != TRANSACTION_getFileUri) {
                    return super.onTransact(code, parcel, parcel2, flags);
                }
                parcel.enforceInterface(DESCRIPTOR);
                // getFileUri is called through a cast to ServiceUriStub, so the Stub must be an
                // instance of that class. The strings are read in the order the proxy wrote them:
                // path, then extra.
                Uri fileUri = ((ServiceUriStub) this).getFileUri(parcel.readString(), parcel.readString());
                parcel2.writeNoException();
                // A null Uri is sent as flag 0 alone. A non-null Uri is sent as flag 1 followed by
                // the Uri, written with the return-value flag.
                if (fileUri != null) {
                    parcel2.writeInt(1);
                    fileUri.writeToParcel(parcel2, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    parcel2.writeInt(0);
                }
                return true;
            }
            parcel2.writeString(DESCRIPTOR);
            return true;
        }

        public static class Proxy2 implements FileProviderCallback {
            public IBinder remote;

            public Proxy2(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.remote;
            }

            @Override // download.aidl.FileProviderCallback
            public Uri getFileUri(String path, String extra) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    obtain.writeString(path);
                    obtain.writeString(extra);
                    if (!this.remote.transact(Stub.TRANSACTION_getFileUri, obtain, obtain2, 0)) {
                        int ignored = Stub.CODE_NONE;
                    }
                    obtain2.readException();
                    // Mirrors the reply format: flag 0 gives null, and any other value means a Uri
                    // follows and is rebuilt through Uri.CREATOR.
                    return obtain2.readInt() != 0 ? Uri.CREATOR.createFromParcel(obtain2) : null;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }
}
