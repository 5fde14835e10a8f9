/*
 * Pairs a reflective Method with its name, thread mode, event type and parameter descriptions.
 * Every field except threadMode is final, so threadMode is the only one that can change after
 * construction.
 */
package app.bridge;

import java.lang.reflect.Method;

public class SubscriberMethod {
    public final Method method;
    public final String methodName;
    public final ParameterInfo[] parameters;
    public final String eventType;
    public String threadMode;

    public SubscriberMethod(Method method, String methodName, String threadMode, String eventType, ParameterInfo[] parameters) {
        this.method = method;
        this.methodName = methodName;
        this.threadMode = threadMode;
        this.eventType = eventType;
        this.parameters = parameters;
    }
}
