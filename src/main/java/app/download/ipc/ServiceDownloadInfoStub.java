/*
 * Binder stub for notification click, button click and dismiss events. Each method casts its
 * marker to RemoteStatusHolder and forwards the DownloadInfo to that holder's wrapped callback. It
 * returns true only when the callback reports the event handled.
 */
package app.download.ipc;

import android.os.RemoteException;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

import download.aidl.FileMarker;
import download.aidl.NotificationClickCallback;

public final class ServiceDownloadInfoStub extends NotificationClickCallback.Stub {
  public final FileMarker delegate;

  public ServiceDownloadInfoStub(FileMarker marker) {
    this.delegate = marker;
  }

  @Override
  public boolean handleClick(DownloadInfo downloadInfo) throws RemoteException {
    // The marker must be a RemoteStatusHolder, or this cast throws ClassCastException.
    RemoteStatusHolder holder = (RemoteStatusHolder) this.delegate;
    boolean handled;
    try {
      handled = holder.wrapped.handleClick(downloadInfo);
    } catch (RemoteException e) {
      e.printStackTrace();
      handled = false;
    }
    return handled;
  }

  @Override
  public boolean handleButtonClick(DownloadInfo downloadInfo) throws RemoteException {
    RemoteStatusHolder holder = (RemoteStatusHolder) this.delegate;
    boolean handled;
    try {
      handled = holder.wrapped.handleButtonClick(downloadInfo);
    } catch (RemoteException e) {
      e.printStackTrace();
      handled = false;
    }
    return handled;
  }

  @Override
  public boolean handleDismiss(DownloadInfo downloadInfo) throws RemoteException {
    RemoteStatusHolder holder = (RemoteStatusHolder) this.delegate;
    boolean handled;
    try {
      handled = holder.wrapped.handleDismiss(downloadInfo);
    } catch (RemoteException e) {
      // As in handleClick, a remote failure counts as an unhandled dismiss.
      e.printStackTrace();
      handled = false;
    }
    return handled;
  }
}
