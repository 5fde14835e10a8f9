/*
 * Factory contract that builds a RequestTask from a uri, requester, type and handler.
 */
package app.net.request;

import android.os.Handler;

public interface RequestTaskFactory {
    RequestTask create(String uri, JsonRequester requester, int type, Handler handler);
}
