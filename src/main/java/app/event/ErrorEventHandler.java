/*
 * Forwards each DataPayload's DeviceInfo to the wrapped listener's onDeviceInfo. EventBus.register
 * keys this handler by the type argument of EventHandler<DataPayload>, its first declared
 * interface.
 */
package app.event;

import sytetia.DownloadEventListener;
import app.event.payload.DataPayload;

public class ErrorEventHandler extends ListenerHolder<DataPayload, DownloadEventListener> implements EventHandler<DataPayload> {

    public ErrorEventHandler(DownloadEventListener listener) {
        super(listener);
    }

    @Override
    public void dispatch(DataPayload event) {
        if (listener != null) listener.onDeviceInfo(event.payload);
    }
}
