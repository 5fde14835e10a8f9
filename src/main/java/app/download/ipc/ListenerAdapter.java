/*
 * Adapts a remote ForbiddenAidl binder to the local ForbiddenCallback interface. Each
 * RemoteException is caught and its stack trace printed instead of being thrown.
 */
package app.download.ipc;

import android.os.RemoteException;

import download.aidl.ForbiddenAidl;
import download.aidl.ForbiddenCallback;

import java.util.List;

public final class ListenerAdapter implements ForbiddenCallback {
    public final ForbiddenAidl delegate;

    public ListenerAdapter(ForbiddenAidl callback) {
        delegate = callback;
    }

    @Override
    public boolean isForbidden() {
        try {
            return delegate.isForbidden();
        } catch (RemoteException err) {
            err.printStackTrace();
        }
        // A failed remote call reports "not forbidden".
        return false;
    }

    @Override
    public void setForbiddenUrls(List<String> forbiddenUrls) {
        try {
            // When the remote call fails, the list is not applied, and only the printed stack
            // trace records the failure.
            delegate.setForbiddenUrls(forbiddenUrls);
        } catch (RemoteException err) {
            err.printStackTrace();
        }
    }
}
