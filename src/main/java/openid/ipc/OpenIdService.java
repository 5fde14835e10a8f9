/*
 * Binder interface that asks a remote service for a string, given a package name, an app id and a
 * retry flag. The nested Proxy2 writes the three strings after an interface token and sends
 * transaction 1 over the wrapped binder. It then reads back either a remote exception or the
 * result string.
 */
package openid.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OpenIdService extends IInterface {

    String queryOpenId(String appPkgName, String appId, String retryFlag) throws RemoteException;

    abstract class Stub extends Binder implements OpenIdService {
        public static final int FLAG_NONE = 0;

        public static class Proxy2 implements OpenIdService {

            public IBinder remote;

            public Proxy2(IBinder remoteBinder) {
                remote = remoteBinder;
            }

            @Override
            public String queryOpenId(String appPkgName, String appId, String retryFlag) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token must match the descriptor the remote side checks, or the call is
                    // rejected there.
                    data.writeInterfaceToken("com.heytap.openid.IOpenID");
                    // The write order must match the order in which the remote side reads the
                    // arguments.
                    data.writeString(appPkgName);
                    data.writeString(appId);
                    data.writeString(retryFlag);
                    if (!remote.transact(1, data, reply, FLAG_NONE)) {
                        int i = Stub.FLAG_NONE;
                    }
                    // If the remote side wrote an exception into the reply, it is rethrown here
                    // before the string is read.
                    reply.readException();
                    return reply.readString();
                } finally {
                    // Both pooled parcels are recycled in finally, so they are returned even when
                    // the transaction or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
