package download.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface through which the other process hands over its forbidden-url callback; the
 * answer tells whether the receiving side took it.
 */
public interface ListenerAidl extends IInterface {
    boolean registerForbiddenCallback(ForbiddenAidl callback) throws RemoteException;

    public static abstract class Stub extends Binder implements ListenerAidl {
        private static final String DESCRIPTOR = "download.aidl.ListenerAidl";
        private static final String FORBIDDEN_DESCRIPTOR = "com.ss.android.socialbase.downloader.depend.IDownloadForbiddenAidlCallback";
        private static final int TRANSACTION_registerForbiddenCallback = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local stub when the binder lives in this process, otherwise a proxy that transacts.
         */
        public static ListenerAidl asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ListenerAidl) {
                return (ListenerAidl) local;
            }
            return new Proxy(binder);
        }

        /** The forbidden callback a binder stands for: the local one, or a proxy to the remote one. */
        static ForbiddenAidl toForbiddenAidl(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(FORBIDDEN_DESCRIPTOR);
            if (local instanceof ForbiddenAidl) {
                return (ForbiddenAidl) local;
            }
            return new ForbiddenAidl.Stub.Proxy(binder);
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
            if (code != TRANSACTION_registerForbiddenCallback) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            boolean registered = registerForbiddenCallback(toForbiddenAidl(data.readStrongBinder()));
            reply.writeNoException();
            reply.writeInt(registered ? 1 : 0);
            return true;
        }

        public static class Proxy implements ListenerAidl {
            public final IBinder remote;

            public Proxy(IBinder binder) {
                this.remote = binder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public boolean registerForbiddenCallback(ForbiddenAidl callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callback == null ? null : callback.asBinder());
                    this.remote.transact(TRANSACTION_registerForbiddenCallback, data, reply, 0);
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
