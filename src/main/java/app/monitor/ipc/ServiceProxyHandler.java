package app.monitor.ipc;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.IBinder;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class ServiceProxyHandler implements InvocationHandler {

    public Object stub;

    public ServiceHook hook;

    public IBinder binder;

    /**
     * If asInterface fails, stub, hook and binder all stay null.
     */
    public ServiceProxyHandler(IBinder origin, Class<?> serviceStub, ServiceHook hook, IBinder binder) {

        try {
            Method asInterface = serviceStub.getDeclaredMethod("asInterface", IBinder.class);
            stub = asInterface.invoke(null, origin);
            this.hook = hook;
            this.binder = binder;
        } catch (Exception e) {
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public Object invoke(Object o, Method method, Object[] objects) throws Throwable {

        // asBinder 返回代理后的 binder
        if (binder != null) {
            // Keeps the hooked binder in use when callers pass the interface's binder on.
            if (method.getName().equals("asBinder")) {
                return binder;
            }
        }

        // The hook sees every other call first, with the same arguments.
        hook.invoke(o, method, objects);

        return method.invoke(stub, objects);
    }
}
