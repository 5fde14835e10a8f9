package download.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface that asks the other process for a value computed from two ints (the chunk
 * offset for a chunk index and chunk id on the service side).
 */
public interface IRetryDelayCalculator extends IInterface {
    long calculateDelay(int first, int second) throws RemoteException;

    public static abstract class RetryDelayCalculatorStub extends Binder implements IRetryDelayCalculator {
        private static final String DESCRIPTOR = "download.aidl.IRetryDelayCalculator";
        private static final int TRANSACTION_calculateDelay = 1;

        public RetryDelayCalculatorStub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local stub when the binder lives in this process, otherwise a proxy that transacts.
         */
        public static IRetryDelayCalculator asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IRetryDelayCalculator) {
                return (IRetryDelayCalculator) local;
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
            if (code != TRANSACTION_calculateDelay) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            long value = calculateDelay(data.readInt(), data.readInt());
            reply.writeNoException();
            reply.writeLong(value);
            return true;
        }

        public static class Proxy implements IRetryDelayCalculator {
            public final IBinder remote;

            public Proxy(IBinder binder) {
                this.remote = binder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public long calculateDelay(int first, int second) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(first);
                    data.writeInt(second);
                    this.remote.transact(TRANSACTION_calculateDelay, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
