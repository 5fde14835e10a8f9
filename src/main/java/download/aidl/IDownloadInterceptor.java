package download.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface that asks the other process whether a download is to be intercepted.
 */
public interface IDownloadInterceptor extends IInterface {
    boolean shouldIntercept() throws RemoteException;

    public static abstract class DownloadInterceptorStub extends Binder implements IDownloadInterceptor {
        private static final String DESCRIPTOR = "download.aidl.IDownloadInterceptor";
        private static final int TRANSACTION_shouldIntercept = 1;

        public DownloadInterceptorStub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local stub when the binder lives in this process, otherwise a proxy that transacts.
         */
        public static IDownloadInterceptor asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IDownloadInterceptor) {
                return (IDownloadInterceptor) local;
            }
            return new Proxy(binder);
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code != TRANSACTION_shouldIntercept) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            boolean intercept = shouldIntercept();
            reply.writeNoException();
            reply.writeInt(intercept ? 1 : 0);
            return true;
        }

        public static class Proxy implements IDownloadInterceptor {
            public final IBinder remote;

            public Proxy(IBinder binder) {
                this.remote = binder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public boolean shouldIntercept() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(TRANSACTION_shouldIntercept, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
