/*
 * Per-method interception callbacks whose defaults change nothing: no substitute result before the
 * call, and the real result passed through after.
 */
package app.hook.proxy;

import java.lang.reflect.Method;

/**
 * 方法拦截钩子
 */
public abstract class InvocationHook {

    public Object onBeforeInvoke(Object self, Method method, Object[] args) {
        return null;
    }

    public Object onAfterInvoke(Object self, Method method, Object[] args,
                                Object invokeResult) {
        return invokeResult;
    }
}
