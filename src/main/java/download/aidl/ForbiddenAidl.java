/*
 * Carries two calls across a Binder: setForbiddenUrls sends a list of strings with code 1, and
 * isForbidden asks for a boolean with code 2. The Proxy writes the interface descriptor and any
 * list into a Parcel and transacts. The Stub's onTransact checks the descriptor and then acts
 * through the RemoteListenerStub it is cast to. For code 1 it passes the list to that stub's
 * wrapped object. For code 2 it asks the stub itself for the flag and writes it back as an int.
 */
package download.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

import app.download.ipc.RemoteListenerStub;

public interface ForbiddenAidl extends IInterface {
	boolean isForbidden() throws RemoteException;

	void setForbiddenUrls(List<String> forbiddenUrls) throws RemoteException;

	abstract class Stub extends Binder implements ForbiddenAidl {
		public static final int defaultFlags = 0;

		public Stub() {
			// The descriptor set here must equal the token every Proxy call writes, or
			// enforceInterface rejects the call.
			this.attachInterface(this, "com.ss.android.socialbase.downloader.depend.IDownloadForbiddenAidlCallback");
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString("com.ss.android.socialbase.downloader.depend.IDownloadForbiddenAidlCallback");
				return true;
			case 1:
				data.enforceInterface("com.ss.android.socialbase.downloader.depend.IDownloadForbiddenAidlCallback");
				// createStringArrayList rebuilds the list from the length-prefixed strings that
				// writeStringList wrote; a null list arrives as null.
				ArrayList<String> urls = data.createStringArrayList();
				((RemoteListenerStub) this).wrapped.setForbiddenUrls(urls);
				reply.writeNoException();
				break;
			case 2:
				data.enforceInterface("com.ss.android.socialbase.downloader.depend.IDownloadForbiddenAidlCallback");
				boolean forbidden = ((RemoteListenerStub) this).isForbidden();
				reply.writeNoException();
				// The flag goes out as the int 1 or 0 after the exception header, and Proxy treats
				// any non-zero int as true.
				byte result;
				if (forbidden) {
					result = 1;
				} else {
					result = 0;
				}

				reply.writeInt(result);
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

		public static class Proxy implements ForbiddenAidl {
			public IBinder remote;

			public Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return this.remote;
			}

			@Override
			public void setForbiddenUrls(List<String> forbiddenUrls) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();

				try {
					data.writeInterfaceToken("com.ss.android.socialbase.downloader.depend.IDownloadForbiddenAidlCallback");
					// Writes the list's size and then each string; a null list is written as a
					// single length of -1.
					data.writeStringList(forbiddenUrls);
					if (!this.remote.transact(1, data, reply, 0)) {
						int ignored = defaultFlags;
					}

					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}

			}

			@Override
			public boolean isForbidden() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();

				boolean result;
				try {
					data.writeInterfaceToken("com.ss.android.socialbase.downloader.depend.IDownloadForbiddenAidlCallback");
					IBinder binder = this.remote;
					// Stays false unless the reply int is non-zero, so a reply of 1 gives true and
					// a reply of 0 gives false.
					boolean forbidden = false;
					if (!binder.transact(2, data, reply, 0)) {
						int ignored = defaultFlags;
					}

					reply.readException();
					int value = reply.readInt();
					if (0 != value) {
						forbidden = true;
					}

					result = forbidden;
				} finally {
					reply.recycle();
					data.recycle();
				}

				return result;
			}
		}
	}
}
