/*
 * Abstract plugin base: subclasses supply execute and get, while inform and query forward to
 * another plugin object wrapped in a ReflectivePluginInvoker. Both look up a Method by name in the
 * invoker's static methodCache and invoke it on the invoker's target. They fall back to false or
 * null when the delegate, the target or the method is missing, or when the call throws.
 */
package com.bytedance.lynx.webview.glue;

import android.os.Bundle;

import app.webkit.loader.core.bridge.ReflectivePluginInvoker;

import java.lang.reflect.Method;

public abstract class TTWebViewPlugin {
    public ReflectivePluginInvoker delegate;

    public abstract boolean execute(String str, Bundle bundle);

    public abstract Object get(String str);

    public TTWebViewPlugin(Object plugin) {
        this.delegate = new ReflectivePluginInvoker(plugin);
    }

    public boolean inform(String key, Object params) {
        ReflectivePluginInvoker reflectivePluginInvoker = this.delegate;
        boolean result = false;
        if (reflectivePluginInvoker != null) {
            Method method = ReflectivePluginInvoker.methodCache.get("inform");
            Object target = reflectivePluginInvoker.target;
            if (target != null && method != null) {
                try {
                    // The result is unboxed from Boolean. If the target returns null, the
                    // NullPointerException is caught, and a non-Boolean return raises
                    // ClassCastException, which is also caught. Either way the method returns
                    // false.
                    result = (Boolean) method.invoke(target, key, params);
                } catch (Exception e) {
                    // reflective call failures are ignored
                }
            }
        }
        return result;
    }

    public Object query(String key) {
        ReflectivePluginInvoker reflectivePluginInvoker = this.delegate;
        Object result = null;
        if (reflectivePluginInvoker != null) {
            Method method = ReflectivePluginInvoker.methodCache.get("query");
            Object target = reflectivePluginInvoker.target;
            if (target != null && method != null) {
                try {
                    // A null returned by the target's query looks the same to callers as a failed
                    // or skipped call.
                    result = method.invoke(target, key);
                } catch (Exception e) {
                    // reflective call failures are ignored
                }
            }
        }
        return result;
    }
}
