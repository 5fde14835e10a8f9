package app.monitor.ipc;

import android.os.IBinder;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class InterfaceProxyHandler implements InvocationHandler {

    public IBinder binder;

    public ServiceHook hook;

    public Class<?> stubClass;

    public Class<?> interfaceClass;

    public IBinder proxy;

    /**
     * getServiceName must return the AIDL interface's full class name. Otherwise both classes stay
     * null.
     */
    public InterfaceProxyHandler(IBinder binder, ServiceHook hook) {
        this.binder = binder;
        this.hook = hook;
        try {
            String serviceName = hook.getServiceName();
            stubClass = Class.forName(serviceName + "$Stub");
            interfaceClass = Class.forName(serviceName);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object invoke(Object o, Method method, Object[] objects) throws Throwable {
        // 只有queryLocalInterface才需要特殊处理
        if ("queryLocalInterface".equals(method.getName())) {
            // 创建一个代理类，让系统后续调用queryLocalInterface返回的类也能被处理
            ClassLoader loader = o.getClass().getClassLoader();
            // Returning an interface proxy makes asInterface use it rather than wrap the raw
            // binder.
            Class<?>[] interfaces = new Class<?>[]{interfaceClass};
            ServiceProxyHandler handler = new ServiceProxyHandler(binder, stubClass, hook, proxy);
            return Proxy.newProxyInstance(loader, interfaces, handler);
        }

        // All other IBinder calls go straight to the real binder.
        return method.invoke(binder, objects);
    }
}
