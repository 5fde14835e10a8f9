package app.privacy.deviceinfo;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Binder interface with one call, transaction code 1, that sends a Bundle and returns a Bundle.
 */
public interface DeviceInfoInterface extends IInterface {

  Bundle getDeviceInfo(Bundle bundle) throws RemoteException;

  abstract class Stub extends Binder implements DeviceInfoInterface {

    public static final int CODE_OK = 0;

    public Stub() {
      attachInterface(this, "com.bytedance.privacy.proxy.IDeviceInfoInterface");
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws
            RemoteException {
      switch (code) {
        // Answers the descriptor query so the other side can check which interface this binder
        // implements.
        case INTERFACE_TRANSACTION: {
          reply.writeString("com.bytedance.privacy.proxy.IDeviceInfoInterface");
          return true;
        }
        case 1: {
          // Rejects the call unless the caller wrote the same descriptor token first, as the proxy
          // below does.
          data.enforceInterface("com.bytedance.privacy.proxy.IDeviceInfoInterface");
          Bundle _arg0;
          // A leading int of 0 marks a null Bundle; any other value means the Bundle follows.
          if (data.readInt() != 0) {
            _arg0 = Bundle.CREATOR.createFromParcel(data);
          } else {
            _arg0 = null;
          }
          Bundle _result = this.getDeviceInfo(_arg0);
          reply.writeNoException();
          // A nonzero flag before the result tells the proxy's readInt check that a Bundle
          // follows.
          reply.writeInt(1);
          _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          return true;
        }
        default: {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }

    public static class Proxy2 implements DeviceInfoInterface {

      public IBinder remote;

      public Proxy2(IBinder remote) {
        this.remote = remote;
      }

      @Override
      public IBinder asBinder() {
        return this.remote;
      }

      @Override
      public Bundle getDeviceInfo(Bundle params) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();

        try {
          // The write order must match onTransact: token, presence flag, then the Bundle.
          _data.writeInterfaceToken("com.bytedance.privacy.proxy.IDeviceInfoInterface");
          _data.writeInt(1);
          params.writeToParcel(_data, 0);
          boolean _status = this.remote.transact(1, _data, _reply, 0);

          if (!_status && CODE_OK == Stub.CODE_OK) {
          }

          // Rethrows on this side any exception the remote side wrote before the result.
          _reply.readException();
          Bundle _result;
          if (_reply.readInt() != 0) {
            _result = Bundle.CREATOR.createFromParcel(_reply);
          } else {
            _result = null;
          }

          Bundle _result1 = _result;
          return _result1;
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }
    }
  }
}
