/*
 * Local ProcessCallback that forwards each progress report to a remote ProcessCallbackAidl.
 */
package app.download.ipc;

import android.os.RemoteException;

import download.aidl.ProcessCallback;
import download.aidl.ProcessCallbackAidl;

public final class RemoteCountWrapper implements ProcessCallback {

    public final ProcessCallbackAidl wrapped;

    public RemoteCountWrapper(ProcessCallbackAidl aidl) {
        wrapped = aidl;
    }

    @Override
    public void reportProgress(int stepProgress, int totalDownloaded) {
        try {
            this.wrapped.reportProgress(stepProgress, totalDownloaded);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

}
