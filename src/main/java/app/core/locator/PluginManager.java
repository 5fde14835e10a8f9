/*
 * Maps API interfaces to plugin providers and hands out API objects. loadPlugin looks up an
 * interface's implementation class in implMap, instantiates it, registers it in apiInstances and
 * then calls onLoad. getApi and safeGet later read apiInstances and fall back to a default-value
 * proxy when no usable instance exists; in strict mode getApi throws instead. implMap must be
 * assigned before the first loadPlugin call.
 */
package app.core.locator;

import android.app.Application;
import android.content.Context;

import com.bytedance.android.pi.log.PiLog;

import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 1. 通过Class加载插件
 * 2. 通过Class获取对应API对象实例
 */
public class PluginManager {
    /**
     * Keyed by API interface; a ConcurrentHashMap, so lookups on one thread may run while plugins
     * load on another.
     */
    public static Map<Class, PluginProvider> apiInstances = new ConcurrentHashMap<Class, PluginProvider>();
    public static Map<Class, Class> implMap;

    // 严格模式：未注册的Api直接抛异常，而不是返回默认值代理
    public static boolean strictMode;

    /**
     * In this class these three flags are only read, to build the strict-mode error message.
     */
    public static boolean appOnCreate;

    public static boolean apiCreating;

    public static volatile boolean apiCreated;

    public static void loadPlugin(Context context, Class apiClazz, Application application) {
        // An interface with no mapped class is skipped without any log.
        Class clazz = implMap.get(apiClazz);
        if (clazz != null) {
            try {
                // Needs a visible no-argument constructor. The provider is registered before
                // onLoad, so lookups made during onLoad already find it. Exceptions from creation
                // or onLoad are logged and swallowed, and a provider whose onLoad throws stays
                // registered.
                PluginProvider provider = (PluginProvider) clazz.newInstance();
                apiInstances.put(apiClazz, provider);
                provider.onLoad(context, application);
            } catch (Exception e) {
                PiLog.w("PluginManager", e.toString());
            }
        }
    }

    /**
     * 使用Plugin机制，通过Api Class获取实例对象
     * 未注册时返回一个按默认值应答的动态代理
     */
    public static <T> T getApi(Class<T> apiClazz) {
        PluginProvider pluginProvider = apiInstances.get(apiClazz);
        // A registered provider whose getApi returns null counts as unregistered; getApi is called
        // twice, once to test and once to return.
        if (pluginProvider != null && pluginProvider.getApi() != null) {
            return (T) pluginProvider.getApi();
        }
        if (strictMode) {
            throw new IllegalStateException("apiClass of [" + apiClazz.getName() + "] is not registered" +
                    ", appOnCreate = " + appOnCreate + ", apiCreating = " + apiCreating + ", apiCreated = " + apiCreated);
        } else {
            // Each call builds a new proxy; apiClazz must be an interface or newProxyInstance
            // throws IllegalArgumentException.
            return (T) Proxy.newProxyInstance(apiClazz.getClassLoader(), new Class[]{apiClazz}, new DefaultValueHandler());
        }
    }

    /**
     * Like getApi, but never throws: an Api that is not registered answers through the
     * default-value proxy even in strict mode.
     */
    public static <T> T safeGet(Class<T> apiClazz) {
        PluginProvider pluginProvider = apiInstances.get(apiClazz);
        // Unlike getApi, the provider's getApi is called only once here.
        Object api = pluginProvider != null ? pluginProvider.getApi() : null;
        if (api != null) {
            return (T) api;
        }
        return (T) Proxy.newProxyInstance(apiClazz.getClassLoader(), new Class[]{apiClazz}, new DefaultValueHandler());
    }
}
