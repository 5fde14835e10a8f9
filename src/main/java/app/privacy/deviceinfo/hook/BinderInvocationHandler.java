package app.privacy.deviceinfo.hook;

import android.os.IBinder;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Handler for the proxied IBinder. Every call except queryLocalInterface goes to the real binder.
 */
public abstract class BinderInvocationHandler implements InvocationHandler {

  public IBinder binder;
  public boolean hookEnabled;
  public Class interfaceClass;
  public Class stubClass;
  public volatile Object localInterface;

  @Override
  public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

    // Hand out a proxied local interface so that service calls pass through the handler.
    if (hookEnabled && "queryLocalInterface".equals(method.getName())) {

      try {
        // Built once and then reused. The field is volatile so other threads see the finished
        // proxy.
        if (localInterface == null) {

          localInterface = Proxy.newProxyInstance(binder.getClass().getClassLoader(),
                  new Class[]{interfaceClass}, createHandler(binder, stubClass));
        }
      } catch (Throwable e) {

        // If the proxy can't be built, the real binder's own answer is returned.
        return method.invoke(binder, args);
      }

      return this.localInterface;
    }

    return method.invoke(this.binder, args);
  }

  public abstract ServiceInvocationHandler createHandler(IBinder paramIBinder, Class paramClass);
}
