/*
 * Converts a JSONObject into an instance of a requested class by finding a companion binding class
 * and calling its static fromJSONObject method through reflection. On the first call, the
 * registered collectors fill a map from class to binding. Later lookups use that map, and fall
 * back to a class named after the target plus a fixed suffix. Lookup and invocation failures print
 * a stack trace and give null instead of throwing.
 */
package json.binding;

import app.util.CommonUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class JsonBinder {

    private static final String SUFFIX = "$BDJsonInfo";

    static {
        new ConcurrentHashMap<>();
    }

    /**
     * Only collectors fill this map, during the first scan. Bindings found through the name
     * fallback are not added, so each later lookup repeats Class.forName.
     */
    public static Map<Class<?>, Class<?>> bindingMap = new ConcurrentHashMap<Class<?>, Class<?>>();
    /**
     * On the first fromJson call, if this list is still empty, it is replaced by
     * CollectorRegistry.sharedCollectors.
     */
    public static List<JsonMapCollector> collectors = new CopyOnWriteArrayList<JsonMapCollector>();
    /**
     * Cleared after the first scan, so collectors added later never run.
     */
    public static volatile boolean scanPending = true;

    public static <T> T fromJson(Class<T> clazz, JSONObject data) {
        if (scanPending) {
            if (collectors.isEmpty()) {
                List<JsonMapCollector> list = CollectorRegistry.sharedCollectors;
                collectors = list;
            }
            int i = 0;
            while (i < collectors.size()) {
                collectors.get(i).collectorBDJsonMap(bindingMap);
                i++;
            }
            scanPending = false;
        }
        // Example: a class a.b.User with no mapped binding falls back to loading
        // a.b.User$BDJsonInfo.
        Class<?> binding = bindingMap.get(clazz);
        if (binding == null) {
            StringBuilder builder = new StringBuilder();
            builder.append(clazz.getPackage().getName());
            builder.append(".");
            builder.append(clazz.getSimpleName());
            String className = CommonUtils.concatStrings(builder.toString(), SUFFIX);
            try {
                binding = Class.forName(className);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        Object result = null;
        // When no binding was found, result stays null and the method returns null.
        if (binding != null) {
            try {
                // The call is static, hence the null receiver. The binding must declare a public
                // static fromJSONObject(JSONObject); getMethod finds public methods only.
                result = binding.getMethod("fromJSONObject", JSONObject.class).invoke(null, data);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        // Returns null for a null result, and throws ClassCastException if the binding returned
        // some other type.
        return clazz.cast(result);
    }
}
