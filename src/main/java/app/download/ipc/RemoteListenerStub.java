/*
 * Binder stub exposing a local ForbiddenCallback to a remote process. Both calls forward directly,
 * with no exception handling added.
 */
package app.download.ipc;

import java.util.List;

import download.aidl.ForbiddenAidl;
import download.aidl.ForbiddenCallback;

public final class RemoteListenerStub extends ForbiddenAidl.Stub {

    public final ForbiddenCallback wrapped;

    public RemoteListenerStub(ForbiddenCallback callback) {
        wrapped = callback;
    }

    @Override
    public void setForbiddenUrls(List<String> urlList) {
        this.wrapped.setForbiddenUrls(urlList);
    }

    @Override
    public boolean isForbidden() {
        return this.wrapped.isForbidden();
    }
}
