/*
 * Binder interface that asks, possibly across processes, how many chunks to use for a given total
 * length. Stub is the receiving side: onTransact unpacks a long, calls the implementer's
 * getChunkCount and writes the int back. Proxy2 is the sending side: it packs the same long and
 * reads the int. asInterface picks between the two, so callers use one type either way. Both sides
 * must agree on the descriptor and on transaction code 1.
 */
package download.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ChunkCountCalculator extends IInterface {
    int getChunkCount(long total) throws RemoteException;

    public static abstract class Stub extends Binder implements ChunkCountCalculator {
        /**
         * The proxy writes this as the interface token, and enforceInterface checks it on arrival;
         * a mismatch rejects the call.
         */
        private static final String DESCRIPTOR = "com.ss.android.socialbase.downloader.depend.IChunkCntAidlCalculator";
        public static final int CODE_NONE = 0;
        private static final int TRANSACTION_getChunkCount = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local stub when the binder lives in this process, otherwise a proxy that transacts.
         */
        public static ChunkCountCalculator asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ChunkCountCalculator) {
                return (ChunkCountCalculator) local;
            }
            return new Proxy2(binder);
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel parcel, Parcel parcel2, int flags) throws RemoteException {
            // Code 1598968902 is answered only by writing the descriptor. Code 1 is dispatched,
            // and any other code goes to Binder's default handling.
            if (code != 1598968902) {
                if (code != TRANSACTION_getChunkCount) {
                    return super.onTransact(code, parcel, parcel2, flags);
                }
                parcel.enforceInterface(DESCRIPTOR);
                // The long total is the only argument, and the count is whatever the implementer
                // computes, with no range check here.
                int chunkCount = getChunkCount(parcel.readLong());
                // writeNoException must come before the result, because the proxy calls
                // readException before readInt.
                parcel2.writeNoException();
                parcel2.writeInt(chunkCount);
                return true;
            }
            parcel2.writeString(DESCRIPTOR);
            return true;
        }

        public static class Proxy2 implements ChunkCountCalculator {
            public IBinder remote;

            public Proxy2(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.remote;
            }

            @Override // download.aidl.ChunkCountCalculator
            public int getChunkCount(long total) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    obtain.writeLong(total);
                    if (!this.remote.transact(Stub.TRANSACTION_getChunkCount, obtain, obtain2, 0)) {
                        int ignored = Stub.CODE_NONE;
                    }
                    // Rethrows any exception the remote side recorded; the int result is read only
                    // after that.
                    obtain2.readException();
                    return obtain2.readInt();
                } finally {
                    // Both parcels come from a pool and are returned in finally, even when
                    // transact or readException throws.
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }
}
