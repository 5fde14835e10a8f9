/*
 * Client proxy for the karaoke feature of the audio engine service. Each Proxy method follows the
 * same sequence. It obtains data and reply parcels, writes the interface descriptor token and then
 * the arguments in order. It runs a blocking transact with its own code (1 availability, 2 enable,
 * 4 parameter, 5 source). It lets readException rethrow any service-side failure, reads any return
 * value, and recycles both parcels in finally. Argument order and transaction codes have to match
 * what the service side reads.
 */
package app.audioengine.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IHwAudioKaraokeFeature extends IInterface {
    boolean isKaraokeAvailable() throws RemoteException;

    int setKaraokeEnabled(boolean z) throws RemoteException;

    int setKaraokeParam(java.lang.String str, int i) throws RemoteException;

    void setKaraokeSource(java.lang.String str) throws RemoteException;

    abstract class Stub extends Binder implements IHwAudioKaraokeFeature {
        public static final int NO_FLAGS = 0;

        public static class Proxy implements IHwAudioKaraokeFeature {
            /**
             * Binder to the remote service; every call goes through it, and asBinder returns it.
             */
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public boolean isKaraokeAvailable() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean _result = false;
                try {
                    data.writeInterfaceToken("com.huawei.multimedia.audioengine.IHwAudioKaraokeFeature");
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                    // The service answers with an int, and any nonzero value counts as available.
                    if (reply.readInt() != 0) {
                        _result = true;
                    }
                    return _result;
                } finally {
                    // Runs even when transact or readException throws, so both parcels go back to
                    // the pool on every path.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int setKaraokeEnabled(boolean enabled) throws RemoteException {
                // Booleans travel as ints: true is sent as 1 and false as 0, so
                // setKaraokeEnabled(false) writes 0.
                int i = 1;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.multimedia.audioengine.IHwAudioKaraokeFeature");
                    if (!enabled) {
                        i = 0;
                    }
                    data.writeInt(i);
                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                    // The integer status from the service is passed back unchanged.
                    int _result = reply.readInt();
                    return _result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int setKaraokeParam(java.lang.String key, int voiceEffect) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.multimedia.audioengine.IHwAudioKaraokeFeature");
                    // The key string comes before the int value, and the service side has to read
                    // them in this order.
                    data.writeString(key);
                    data.writeInt(voiceEffect);
                    this.remote.transact(4, data, reply, 0);
                    reply.readException();
                    int _result = reply.readInt();
                    return _result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setKaraokeSource(java.lang.String str) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.multimedia.audioengine.IHwAudioKaraokeFeature");
                    data.writeString(str);
                    this.remote.transact(5, data, reply, 0);
                    // No return value is read, but readException still makes a service-side
                    // failure surface here as an exception.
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
