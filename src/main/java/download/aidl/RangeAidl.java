package download.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface that passes a byte range (offset and maximum) to the other process together
 * with the callback to tell when disk space runs low; the answer tells whether it was taken.
 */
public interface RangeAidl extends IInterface {
    boolean updateRange(long offset, long max, DiskSpaceAidl callback) throws RemoteException;

    public static abstract class Stub extends Binder implements RangeAidl {
        private static final String DESCRIPTOR = "download.aidl.RangeAidl";
        private static final String DISK_SPACE_DESCRIPTOR = "com.ss.android.socialbase.downloader.depend.IDownloadDiskSpaceAidlCallback";
        private static final int TRANSACTION_updateRange = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local stub when the binder lives in this process, otherwise a proxy that transacts.
         */
        public static RangeAidl asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof RangeAidl) {
                return (RangeAidl) local;
            }
            return new Proxy(binder);
        }

        /** The disk-space callback a binder stands for: the local one, or a proxy to the remote one. */
        static DiskSpaceAidl toDiskSpaceAidl(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DISK_SPACE_DESCRIPTOR);
            if (local instanceof DiskSpaceAidl) {
                return (DiskSpaceAidl) local;
            }
            return new DiskSpaceAidl.Stub.Proxy(binder);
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
            if (code != TRANSACTION_updateRange) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            long offset = data.readLong();
            long max = data.readLong();
            boolean taken = updateRange(offset, max, toDiskSpaceAidl(data.readStrongBinder()));
            reply.writeNoException();
            reply.writeInt(taken ? 1 : 0);
            return true;
        }

        public static class Proxy implements RangeAidl {
            public final IBinder remote;

            public Proxy(IBinder binder) {
                this.remote = binder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public boolean updateRange(long offset, long max, DiskSpaceAidl callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(offset);
                    data.writeLong(max);
                    data.writeStrongBinder(callback == null ? null : callback.asBinder());
                    this.remote.transact(TRANSACTION_updateRange, data, reply, 0);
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
