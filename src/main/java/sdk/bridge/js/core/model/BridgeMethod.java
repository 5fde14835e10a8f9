package sdk.bridge.js.core.model;

import app.bridge.SubscriberMethod;

/** One bridge method registered for a WebView: the module that serves it and the method. */
public class BridgeMethod {
    public final Object subscriber;
    public final SubscriberMethod method;

    public BridgeMethod(Object subscriber, SubscriberMethod method) {
        this.subscriber = subscriber;
        this.method = method;
    }
}
