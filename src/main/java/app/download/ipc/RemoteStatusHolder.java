/*
 * Holds a remote NotificationClickCallback so it can be stored where a FileMarker is expected; it
 * adds no behaviour of its own.
 */
package app.download.ipc;

import download.aidl.FileMarker;
import download.aidl.NotificationClickCallback;

public final class RemoteStatusHolder implements FileMarker {

    public final NotificationClickCallback wrapped;

    public RemoteStatusHolder(NotificationClickCallback aidl) {
        wrapped = aidl;
    }
}
