/*
 * Wraps a raw location binder in an ILocationManager dynamic proxy. Factory creates the handler,
 * which turns the binder into the ILocationManager interface through
 * ILocationManager.Stub.asInterface. Each call on the proxy then goes to the first processor in
 * the shared interceptor list, or straight to that interface when the list is empty.
 */
package app.hook2;

import android.os.IBinder;

import privacy.hook.chain.HookChain;
import privacy.hook.chain.HookProcessor;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public class LocationProxyHandler implements InvocationHandler {

    public Object target;
    /**
     * Static, so one list is shared by every instance and read once per call.
     */
    public static List<HookProcessor> interceptors = new ArrayList<>();

    public LocationProxyHandler(Object orginLocation) {

        try {
            Class managerStubClass = Class.forName("android.location.ILocationManager$Stub");
            Method asInterface = managerStubClass.getDeclaredMethod("asInterface", IBinder.class);
            asInterface.setAccessible(true);
            // asInterface is static, so the receiver is null. If any reflective step fails, the
            // error is only printed and target stays null.
            target = asInterface.invoke(null, orginLocation);

        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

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
            // Processor 0 is called here directly, so the chain starts at index 1. It is given the
            // converted interface, not the proxy, as the object to call.
            HookChain hookChain = new HookChain(localInterceptors, index + 1, localTarget, proxy, method, args);
            return interceptor.intercept(hookChain);
        }
        try {
            return method.invoke(localTarget, args);
        } catch (InvocationTargetException e) {
            // Throws the service's own exception, or the wrapper if it has no cause.
            throw e.getCause() != null ? e.getCause() : e;
        }
    }

    public static class Factory implements ProxyFactory {

        @Override
        public Object createProxy(Object origin) {
            try {
                Class iface = Class.forName("android.location.ILocationManager");
                LocationProxyHandler proxyHandler = new LocationProxyHandler(origin);
                // The proxy is defined in ILocationManager's class loader and implements only that
                // interface.
                Object proxy = Proxy.newProxyInstance(iface.getClassLoader(), new Class[]{iface}, proxyHandler);
                return proxy;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            // Reached only when ILocationManager cannot be loaded, so callers of createProxy must
            // handle null.
            return null;
        }

    }

}
