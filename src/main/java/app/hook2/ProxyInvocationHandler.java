/*
 * Sends every call on a dynamic proxy through a static, shared list of HookProcessor interceptors.
 * A HookChain is started at the first interceptor, and if there are no interceptors the call goes
 * straight to the wrapped target. The nested factory builds such a proxy for the interface loaded
 * by the name "com.android.internal.telephony.ITelephony" and wraps the given object. Because
 * interceptors is static, every handler runs the same processors in the same order, so the list
 * must be filled before calls arrive.
 */
package app.hook2;

import privacy.hook.chain.HookChain;
import privacy.hook.chain.HookProcessor;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * 动态Proxy的InvocationHandler
 */
public class ProxyInvocationHandler implements InvocationHandler {


    // 拦截器的集合， 在责任链模式中会用到这个集合来一次实现拦截处理
    public static List<HookProcessor> interceptors = new ArrayList<>();

    // 被代理对象
    public Object target;

    public ProxyInvocationHandler(Object object) {
        this.target = object;
    }

    @Override
    public Object invoke(Object o, Method method, Object[] objects) throws Throwable {
        // 当调用代理对象的方法时，就会被invoke方法拦截掉，然后需要对其进行拦截处理
        HookChain hookChain = new HookChain(interceptors, 0 + 1, this.target, o, method, objects);
        HookProcessor hook = interceptors != null && interceptors.size() > 0 ? interceptors.get(0) : null;
        // 先执行第一个拦截器
        if(hook != null){
            return hook.intercept(hookChain);
        } else {
            try {
                return method.invoke(target, objects);
            } catch (InvocationTargetException e) {
                // Unwrapping the InvocationTargetException rethrows the target's own exception, so
                // callers of the proxy see the same exception type they would get from the real
                // object.
                throw e.getTargetException();
            }
        }
    }

    /**
     * 用于创建动态代理对象的工厂
     */
    public static class TelephonyProxyFactory implements ProxyFactory {
        @Override
        public Object createProxy(Object object) {
            try {
                // 将拦截处理器交给invoke函数来统一拦截处理
                InvocationHandler handler = new ProxyInvocationHandler(object);
                Class<?> clazz = Class.forName("com.android.internal.telephony.ITelephony");
                // The proxy implements only this one interface and uses its class loader, so the
                // wrapped object must implement that interface for method.invoke to succeed.
                Object proxy = Proxy.newProxyInstance(clazz.getClassLoader(), new Class[]{clazz}, handler);
                return proxy;
            } catch (ClassNotFoundException e) {
                // If the interface class cannot be found, the stack trace is printed and null is
                // returned, so callers must handle a null proxy.
                e.printStackTrace();
            }
            return null;
        }
    }
}
