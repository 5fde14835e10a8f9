/*
 * Creates each request as a RoomEvents task from the uri, type and handler; if construction
 * throws, the stack trace is printed and null is returned.
 */
package app.net.request;

import android.os.Handler;

public class DefaultRequestTaskFactory implements RequestTaskFactory {
    @Override
    public RequestTask create(String uri, JsonRequester requester, int type, Handler handler) {
        RoomEvents task = null;
        try {
            task = new RoomEvents(uri, null, type, handler);
            return task;
        } catch (Exception e) {
            e.printStackTrace();
            return task;
        }
    }
}
