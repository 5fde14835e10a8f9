package app.hook2;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import privacy.hook.chain.HookChain;
import privacy.hook.chain.HookProcessor;

/**
 * Stands in for the ITelephony interface: every call passes through the static interceptor chain
 * before reaching the real interface, as WifiManagerHandler does for Wi-Fi.
 */
public class TelephonyProxyHandler implements InvocationHandler {
    public static List<HookProcessor> interceptors = new ArrayList<>();

    public final Object telephony;

    public TelephonyProxyHandler(Object telephony) {
        this.telephony = telephony;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        List<HookProcessor> interceptorsLocal = interceptors;
        HookProcessor interceptor = interceptorsLocal != null && interceptorsLocal.size() > 0 ? interceptorsLocal.get(0) : null;
        if (interceptor != null) {
            return interceptor.intercept(new HookChain(interceptorsLocal, 1, telephony, proxy, method, args));
        }
        try {
            return method.invoke(telephony, args);
        } catch (InvocationTargetException e) {
            throw e.getCause() != null ? e.getCause() : e;
        }
    }

    /**
     * Wraps the telephony interface that the binder hands out; null when the platform has no
     * ITelephony class.
     */
    public static class Factory implements ProxyFactory {
        @Override
        public Object createProxy(Object origin) {
            try {
                Class<?> telephonyClass = Class.forName("com.android.internal.telephony.ITelephony");
                return Proxy.newProxyInstance(telephonyClass.getClassLoader(), new Class[]{telephonyClass},
                        new TelephonyProxyHandler(origin));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
