/*
 * Holds one step of an interceptor chain: the shared interceptor list, the position of the next
 * interceptor, the real receiver, the proxy, and the call being made. Each proceed wraps the next
 * interceptor in a new HookChain with the index raised by one, so an existing chain object is
 * never changed. Once the index reaches the end of the list, the call runs reflectively on the
 * receiver.
 */
package privacy.hook.chain;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * 拦截处理
 */
public class HookChain {
    // 拦截器集合
    public List<HookProcessor> interceptors;

    // 下一个拦截器的index
    public int index;

    // 被代理的对象
    public Object receiver;
    // 代理对象
    public Object proxy;
    // 触发的方法
    public Method method;
    // 方法的参数
    public Object[] args;

    public HookChain(List<HookProcessor> interceptors, int index, Object receiver, Object proxy,
                     Method method,
                     Object[] args) {
        this.interceptors = interceptors;
        this.index = index;
        this.receiver = receiver;
        this.proxy = proxy;
        this.method = method;
        this.args = args;
    }

    /**
     * 继续拦截处理方法，这里也很容易理解，就是这个方法交给下一个拦截器进行拦截处理
     * 但是，我们也可以这里进行一些处理，比如修改method的参数，然后再交给下一个拦截器
     */
    public Object proceed(Method method, Object[] params) throws Throwable {
        // A null list, or an index at or past the size, ends the chain; for example, with two
        // interceptors and index 2 the real method runs.
        HookProcessor interceptor = interceptors != null && index < interceptors.size() ?
                interceptors.get(index) : null;
        // The next chain carries the method and params passed in, so an interceptor can swap the
        // arguments before proceeding.
        if (interceptor != null) {
            // 拿到下一个拦截器后，再次生成一个拦截器链，然后交给拦截器处理方法
            HookChain next = new HookChain(interceptors, index + 1, receiver, proxy, method,
                    params);
            // 先拿到下一个拦截器，然后将拦截器链传给拦截器进行处理
            Object result = interceptor.intercept(next);
            return result;
        } else {
            try {
                return method.invoke(receiver, params);
            } catch (InvocationTargetException e) {
                // The target's own exception is rethrown so that it reaches the proxy's caller
                // unwrapped.
                throw e.getTargetException();
            }
        }
    }
}
