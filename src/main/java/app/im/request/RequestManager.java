/*
 * Common contract for request managers: set a result callback, enqueue or send requests, clear,
 * and report the network state listener.
 */
package app.im.request;

import app.im.model.TraceStruct;
import app.im.proto.request.ImResponse;
import app.im.request.manager.NetworkStatusListener;
import im.link.WeakMessageHandler;

public interface RequestManager {

    void setCallback(WeakMessageHandler callback);

    void enqueue(RequestItem requestItem);

    void sendRequest(ImResponse imResponse, TraceStruct strcraft);

    void clear();

    NetworkStatusListener getState();
}
