/*
 * Process-wide registry that keeps one implementation per class name, stored under "DEFAULT_KEY"
 * in an inner map. get and register both lock the outer map. A later register for the same class
 * replaces the earlier implementation. The static block registers IExecutor.DEFAULT when the class
 * loads.
 */
package app.deeplink3;

import com.bytedance.ug.sdk.deeplink.interfaces.IExecutor;

import java.util.HashMap;

public class ServiceRegistry {
    public static final HashMap<String, HashMap<Object, ?>> registry = new HashMap();

    public ServiceRegistry() {
    }

    public static <T> T get(Class<T> clazz) {
        synchronized(registry) {
            // An unregistered class yields null, and the cast to T is unchecked.
            HashMap<Object, ?> list = (HashMap)registry.get(clazz.getName());
            return (T) (list != null ? list.get("DEFAULT_KEY") : null);
        }
    }

    public static <T, K extends T> void register(Class<T> clazz, K impl) {
        if (clazz != null && impl != null) {
            synchronized(registry) {
                String key = clazz.getName();
                HashMap<Object, K> fileContent = (HashMap)registry.get(key);
                if (fileContent == null) {
                    fileContent = new HashMap();
                    registry.put(key, fileContent);
                }

                fileContent.put("DEFAULT_KEY", impl);
            }
        }
    }

    static {
        register(IExecutor.class, IExecutor.DEFAULT);
    }
}
