/*
 * Holds a FileProviderCallback in a public final field so that it can be passed wherever a
 * PlainMarker is expected.
 */
package app.download.ipc;

import download.aidl.FileProviderCallback;
import download.aidl.PlainMarker;

public final class RemoteBodyWrapper implements PlainMarker {

    public final FileProviderCallback delegate;

    public RemoteBodyWrapper(FileProviderCallback delegate) {
        this.delegate = delegate;
    }
}
