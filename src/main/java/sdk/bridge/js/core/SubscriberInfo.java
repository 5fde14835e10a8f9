package sdk.bridge.js.core;

import app.bridge.SubscriberMethod;

import java.util.List;

/** The bridge methods a module class declares (its @BridgeMethod methods). */
public class SubscriberInfo {
    public final Class<?> subscriberClass;
    private final List<SubscriberMethod> methods;

    public SubscriberInfo(Class<?> subscriberClass, List<SubscriberMethod> methods) {
        this.subscriberClass = subscriberClass;
        this.methods = methods;
    }

    public List<SubscriberMethod> getMethods() {
        return methods;
    }
}
