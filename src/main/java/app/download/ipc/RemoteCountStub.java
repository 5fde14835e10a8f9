/*
 * Binder stub that lets a remote process report progress into a local ProcessCallback, passing
 * both counts through unchanged.
 */
package app.download.ipc;

import download.aidl.ProcessCallback;
import download.aidl.ProcessCallbackAidl;

public final class RemoteCountStub extends ProcessCallbackAidl.Stub {
    public final ProcessCallback wrapped;

    public RemoteCountStub(ProcessCallback callback) {
        wrapped = callback;
    }

    @Override
    public void reportProgress(int stepProgress, int totalDownloaded) {
        wrapped.reportProgress(stepProgress, totalDownloaded);
    }
}
