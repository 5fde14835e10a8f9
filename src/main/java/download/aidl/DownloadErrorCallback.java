/*
 * Binder interface that delivers a download error across processes: the download's info, an
 * optional exception and an int code. Proxy2 packs these in a fixed order and sends transaction 1,
 * and the Stub reads them back in the same order. On the receiving side the Stub does not call
 * onDownloadError on itself. It forwards to the delegate held by ErrorCallbackStub, so a working
 * Stub must be an instance of that class.
 */
package download.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import app.download.ipc.ErrorCallbackStub;

public interface DownloadErrorCallback extends IInterface {
    void onDownloadError(DownloadInfo downloadInfo, BaseException exception, int code) throws RemoteException;

    public static abstract class Stub extends Binder implements DownloadErrorCallback {
        private static final String DESCRIPTOR = "com.ss.android.socialbase.downloader.depend.IDownloadAidlDepend";
        public static final int CODE_NONE = 0;
        private static final int TRANSACTION_onDownloadError = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local stub when the binder lives in this process, otherwise a proxy that transacts.
         */
        public static DownloadErrorCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof DownloadErrorCallback) {
                return (DownloadErrorCallback) local;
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
            BaseException baseException;
            if (code != 1598968902) {
                if (code != TRANSACTION_onDownloadError) {
                    return super.onTransact(code, parcel, parcel2, flags);
                }
                parcel.enforceInterface(DESCRIPTOR);
                // Each parcelable is preceded by an int flag. A non-zero flag means an object
                // follows; zero means null and nothing follows.
                if (parcel.readInt() != 0) {
                    downloadInfo = DownloadInfo.CREATOR.createFromParcel(parcel);
                } else {
                    downloadInfo = null;
                }
                if (parcel.readInt() != 0) {
                    baseException = BaseException.CREATOR.createFromParcel(parcel);
                } else {
                    baseException = null;
                }
                ((ErrorCallbackStub) this).delegate.onError(downloadInfo, baseException, parcel.readInt());
                parcel2.writeNoException();
                return true;
            }
            parcel2.writeString(DESCRIPTOR);
            return true;
        }

        public static class Proxy2 implements DownloadErrorCallback {
            public IBinder remote;

            public Proxy2(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.remote;
            }

            @Override // download.aidl.DownloadErrorCallback
            public void onDownloadError(DownloadInfo downloadInfo, BaseException baseException, int code) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The presence flag is always 1 here and writeToParcel is called on
                    // downloadInfo directly, so downloadInfo must not be null.
                    obtain.writeInt(1);
                    downloadInfo.writeToParcel(obtain, 0);
                    // A null exception is sent as flag 0 with no body, and the Stub turns it back
                    // into null.
                    if (baseException != null) {
                        obtain.writeInt(1);
                        baseException.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    // Written last to match the read order in onTransact.
                    obtain.writeInt(code);
                    // Flags 0 make this a blocking call, so when transact returns the reply
                    // already holds the exception status.
                    if (!this.remote.transact(Stub.TRANSACTION_onDownloadError, obtain, obtain2, 0)) {
                        int ignored = Stub.CODE_NONE;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }
}
