/*
 * Generic invocation handler for a target supplied directly. Each call goes to the first processor
 * in the shared interceptor list, inside a HookChain starting at index 1, or to the target itself
 * when the list is empty.
 */
package app.hook2;

import privacy.hook.chain.HookChain;
import privacy.hook.chain.HookProcessor;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ServiceProxyHandler implements InvocationHandler {

    public Object target;
    /**
     * Static and shared by all instances of this class. It is separate from the lists held by the
     * other handlers.
     */
    public static List<HookProcessor> interceptors = new ArrayList<>();

    public ServiceProxyHandler(Object target) {
        this.target = target;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        List<HookProcessor> localInterceptors = interceptors;
        Object localTarget = target;
        int index = 0;
        HookProcessor interceptor = null;
        if (localInterceptors != null && localInterceptors.size() > 0) {
            interceptor = localInterceptors.get(0);
        }
        if (interceptor != null) {
            HookChain hookChain = new HookChain(localInterceptors, index + 1, localTarget, proxy, method, args);
            return interceptor.intercept(hookChain);
        }
        try {
            return method.invoke(localTarget, args);
        } catch (InvocationTargetException e) {
            // getTargetException gives the exception the target threw, so callers see that instead
            // of the reflection wrapper.
            throw e.getTargetException();
        }
    }
}
