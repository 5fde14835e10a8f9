package sdk.bridge.js.core.annotation;

import app.bridge.ParameterInfo;
import app.bridge.SubscriberMethod;
import bridge.annotation.BridgeMethod;
import sdk.bridge.js.core.SubscriberInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Reads a module class's bridge methods from its @BridgeMethod annotations, once per class. A
 * class without any bridge method has no SubscriberInfo (null).
 */
public final class AnnotationRegistry {
    private static final ConcurrentHashMap<Class<?>, SubscriberInfo> infos = new ConcurrentHashMap<>();

    private AnnotationRegistry() {
    }

    public static SubscriberInfo getSubscriberInfo(Class<?> cls) {
        if (cls == null) {
            return null;
        }
        SubscriberInfo cached = infos.get(cls);
        if (cached != null) {
            return cached;
        }
        List<SubscriberMethod> methods = new ArrayList<>();
        for (Method method : cls.getMethods()) {
            BridgeMethod annotation = method.getAnnotation(BridgeMethod.class);
            if (annotation != null) {
                methods.add(new SubscriberMethod(method, annotation.value(), annotation.sync(), annotation.privilege(), new ParameterInfo[0]));
            }
        }
        if (methods.isEmpty()) {
            return null;
        }
        SubscriberInfo info = new SubscriberInfo(cls, methods);
        SubscriberInfo previous = infos.putIfAbsent(cls, info);
        return previous != null ? previous : info;
    }
}
