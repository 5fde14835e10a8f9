/*
 * Binder interface pair. The local stub answers the interface-descriptor query with a fixed
 * descriptor and passes every other transaction code to Binder. The nested proxy just wraps a
 * remote IBinder and hands it back from asBinder.
 */
package app.broadcast.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ApplicationThread extends IInterface {
    public static abstract class BinderStub extends Binder implements ApplicationThread {
        public BinderStub() {
            // Registering the descriptor lets queryLocalInterface on this binder return the stub
            // itself for in-process callers.
            attachInterface(this, "com.bytedance.mira.am.IApplicationThread");
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The reply must carry the same descriptor as the constructor, or callers comparing
            // descriptors will not match.
            if (code == Binder.INTERFACE_TRANSACTION) {
                reply.writeString("com.bytedance.mira.am.IApplicationThread");
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static class BinderProxy implements ApplicationThread {
            public IBinder remote;

            public BinderProxy(IBinder binder) {
                // The proxy makes no transactions; its only behaviour is exposing the wrapped
                // binder.
                remote = binder;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

        }
    }
}
