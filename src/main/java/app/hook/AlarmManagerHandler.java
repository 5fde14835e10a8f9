package app.hook;

import android.os.IBinder;

import app.hook2.ProxyFactory;
import privacy.hook.chain.HookChain;
import privacy.hook.chain.HookProcessor;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Invocation handler for the alarm service: calls pass through the registered interceptors before
 * reaching the real IAlarmManager.
 */
public class AlarmManagerHandler implements InvocationHandler {

    public Object target;

    /**
     * Shared by every instance. An empty list sends calls straight to the target.
     */
    public static List<HookProcessor> interceptors = new ArrayList<>();

    /**
     * Turns the raw binder into an IAlarmManager. If any reflection step fails, target stays null.
     */
    public AlarmManagerHandler(Object binder) {
        try {
            Class<?> stubClass = Class.forName("android.app.IAlarmManager$Stub");
            Method asInterface = stubClass.getDeclaredMethod("asInterface", IBinder.class);
            asInterface.setAccessible(true);
            target = asInterface.invoke(null, binder);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException
                 | InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        List<HookProcessor> localInterceptors = interceptors;
        Object localTarget = target;
        HookProcessor interceptor = null;
        if (localInterceptors != null && localInterceptors.size() > 0) {
            interceptor = localInterceptors.get(0);
        }
        if (interceptor != null) {
            HookChain hookChain = new HookChain(localInterceptors, 1, localTarget, proxy, method, args);
            return interceptor.intercept(hookChain);
        }
        try {
            return method.invoke(localTarget, args);
        } catch (InvocationTargetException e) {
            throw e.getCause() != null ? e.getCause() : e;
        }
    }

    /**
     * Wraps the alarm service binder in an IAlarmManager proxy; null when the interface is missing.
     */
    public static class AlarmProxyFactory implements ProxyFactory {

        @Override
        public Object createProxy(Object origin) {
            try {
                Class<?> iface = Class.forName("android.app.IAlarmManager");
                return Proxy.newProxyInstance(iface.getClassLoader(), new Class[]{iface},
                        new AlarmManagerHandler(origin));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
