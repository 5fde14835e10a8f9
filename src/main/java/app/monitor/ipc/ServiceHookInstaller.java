package app.monitor.ipc;

import android.os.IBinder;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

public class ServiceHookInstaller {

    public Map<String, ServiceHook> services = new HashMap<String, ServiceHook>();

    /**
     * Throws if the ServiceManager reflection fails. With no hooks registered, it returns before
     * any reflection.
     */
    public void install() throws Exception {
        if (services.size() == 0) {
            return;
        }
        Class<?> ServiceManagerClass = Class.forName("android.os.ServiceManager");
        Method getService = ServiceManagerClass.getDeclaredMethod("getService", String.class);

        Field cacheField = ServiceManagerClass.getDeclaredField("sCache");
        cacheField.setAccessible(true);
        Map<String, IBinder> cache = (Map<String, IBinder>) cacheField.get(null);

        for (Map.Entry<String, ServiceHook> entry : services.entrySet()) {
            String serviceName = entry.getKey();
            ServiceHook hook = entry.getValue();
            // The real binder is fetched before its cache entry is replaced, so the proxy can
            // delegate to it.
            IBinder origin = (IBinder) getService.invoke(null, serviceName);

            ClassLoader loader = ServiceManagerClass.getClassLoader();
            Class<?>[] interfaces = new Class<?>[]{IBinder.class};
            InterfaceProxyHandler handler = new InterfaceProxyHandler(origin, hook);
            IBinder proxy = (IBinder) Proxy.newProxyInstance(loader, interfaces, handler);
            // Set afterwards, because the proxy needs the handler first.
            handler.proxy = proxy;
            cache.put(serviceName, proxy);
        }
    }
}
