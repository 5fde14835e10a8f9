/*
 * Sends a no-argument low-disk-space notice across a Binder. Proxy.onDiskSpaceLow writes only the
 * interface descriptor and transacts with code 1. The Stub's onTransact checks the descriptor and
 * calls onDiskSpaceLow on the wrapped object of the RemoteProgressStub it is cast to.
 */
package download.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.download.ipc.RemoteProgressStub;

public interface DiskSpaceAidl extends IInterface {
	void onDiskSpaceLow() throws RemoteException;

	abstract class Stub extends Binder implements DiskSpaceAidl {
		public static final int defaultFlags = 0;

		public Stub() {
			// Registering the descriptor lets same-process lookups find this stub without going
			// through a proxy.
			this.attachInterface(this, "com.ss.android.socialbase.downloader.depend.IDownloadDiskSpaceAidlCallback");
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString("com.ss.android.socialbase.downloader.depend.IDownloadDiskSpaceAidlCallback");
				return true;
			case 1:
				data.enforceInterface("com.ss.android.socialbase.downloader.depend.IDownloadDiskSpaceAidlCallback");
				((RemoteProgressStub) this).wrapped.onDiskSpaceLow();
				reply.writeNoException();
				break;
			default:
				return super.onTransact(code, data, reply, flags);
			}

			return true;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		public static class Proxy implements DiskSpaceAidl {
			public IBinder remote;

			public Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return this.remote;
			}

			@Override
			public void onDiskSpaceLow() throws RemoteException {
				// The parcels are pooled and are released in finally whether or not the call
				// throws.
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();

				try {
					// The descriptor is the whole request: no arguments follow it, and the reply
					// carries only the exception header.
					data.writeInterfaceToken("com.ss.android.socialbase.downloader.depend.IDownloadDiskSpaceAidlCallback");
					if (!this.remote.transact(1, data, reply, 0)) {
						int ignored = defaultFlags;
					}

					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
