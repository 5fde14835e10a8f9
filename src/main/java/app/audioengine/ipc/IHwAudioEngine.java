/*
 * Client side of a binder interface for registering with the audio engine service. Callers get an
 * IHwAudioEngine either as the in-process object or by wrapping a remote binder in Stub.Proxy. Its
 * registerClient writes the interface token, package name and version into a parcel and sends them
 * as transaction 3.
 */
package app.audioengine.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IHwAudioEngine extends IInterface {

    void registerClient(java.lang.String packageName, java.lang.String version) throws RemoteException;

    abstract class Stub extends Binder implements IHwAudioEngine {
        public static final int NO_FLAGS = 0;

        public static class Proxy implements IHwAudioEngine {
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public void registerClient(java.lang.String packageName, java.lang.String version) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.multimedia.audioengine.IHwAudioEngine");
                    data.writeString(packageName);
                    data.writeString(version);
                    // Flags 0 makes this a blocking two-way call, so reply is filled when transact
                    // returns. readException rethrows any exception the service wrote.
                    this.remote.transact(3, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }
        }
    }
}
