/*
 * Sits between the host's PathClassLoader and that loader's former parent, so any host class
 * lookup that the original parent misses falls into findClass here. installHook makes the swap by
 * writing ClassLoader's private parent field. findClass then tries, in order: classes the host
 * loader has already loaded, the host loader's own findClass, every plugin class loader already
 * created, and finally plugins whose package prefixes match the name. The two reflective Method
 * fields give access to ClassLoader's protected methods on the host loader.
 */
package com.bytedance.mira.hook.delegate;

import android.text.TextUtils;

import app.util.CommonUtils;
import app.broadcast.ContextHolder;
import app.broadcast.ReceiverRegistry;
import app.plugin.runtime.hook.HookInstaller;
import app.timing.ErrorLogger;
import app.plugin.install.PluginClassLoaderManager;
import app.plugin.install.PluginManager;
import app.reflect.MethodUtils;

import com.bytedance.mira.core.PluginClassLoader;
import com.bytedance.mira.plugin.Plugin;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 宿主PathClassLoader的parent替换为MiraClassLoader，用来加载插件内类
 *
 */
public class MiraClassLoader extends ClassLoader implements HookInstaller {

    /**
     * Host loader whose lookups are tried first; if it is null when findClass runs, it is read
     * again from the context.
     */
    private ClassLoader pathClassLoader;
    /**
     * Looked up once per instance; findClass skips its step when this or findClassMethod is null.
     */
    private Method findLoadedClassMethod = MethodUtils.findMethod(ClassLoader.class,
            "findLoadedClass", String.class);
    private Method findClassMethod = MethodUtils
            .findMethod(ClassLoader.class, "findClass", String.class);

    /**
     * The super call makes appClassLoader this loader's parent, so ClassLoader.loadClass asks it
     * before falling back to findClass.
     */
    public MiraClassLoader(ClassLoader appClassLoader, ClassLoader pathClassLoader) {
        super(appClassLoader);
        this.pathClassLoader = pathClassLoader;
    }

    public static MiraClassLoader installHook() {
        try {
            ClassLoader pathClassLoader = ContextHolder.context.getClassLoader();
            ClassLoader appClassLoader = pathClassLoader.getParent();
            // If the parent is already a MiraClassLoader, the hook is in place and the method
            // falls through to return null, so a second call never nests two instances.
            if (!(appClassLoader instanceof MiraClassLoader)) {
                MiraClassLoader miraClassLoader = new MiraClassLoader(appClassLoader,
                        pathClassLoader);
                // ClassLoader has no setter for parent, so the private field is rewritten by
                // reflection; after that the host loader delegates to this instance before
                // searching its own path.
                Field field = ClassLoader.class.getDeclaredField("parent");
                field.setAccessible(true);
                field.set(pathClassLoader, miraClassLoader);
                return miraClassLoader;
            }
        } catch (Exception e) {
            // A reflection failure is logged, the hook stays uninstalled, and the caller gets
            // null.
            ErrorLogger.logError("mira/init", "MiraClassLoader hook failed.", e);
        }

        return null;
    }

    /**
     * Matches by package prefix plus a dot. With packageName com.example.plugin, the name
     * com.example.plugin.Main matches but com.example.pluginx.Main does not. extraPackages applies
     * the same test to further prefixes.
     */
    private boolean needLoadPlugin(Plugin plugin, String className) {
        if (plugin == null) {
            return false;
        }

        if (className.startsWith(plugin.packageName + ".")) {
            return true;
        }

        for (String packageName : plugin.extraPackages) {
            if (className.startsWith(packageName + ".")) {
                return true;
            }
        }

        return false;
    }

    @Override
    public Class<?> findClass(String className) throws ClassNotFoundException {
        // A null or empty name returns null instead of throwing.
        if (TextUtils.isEmpty(className)) {
            return null;
        }

        if (pathClassLoader == null) {
            pathClassLoader = ContextHolder.context.getClassLoader();
        }

        Class<?> clazz = null;
        Throwable throwable = null;
        // 查找宿主classLoader中已加载的类
        if (findLoadedClassMethod != null) {
            try {
                // Hands back a class the host loader has already defined, so the same Class object
                // is reused.
                clazz = (Class<?>) findLoadedClassMethod.invoke(pathClassLoader, className);
            } catch (Throwable e) {
                // Only the most recent failure is kept; each later one overwrites it, and it
                // becomes the cause if nothing is found.
                throwable = e;
            }
        }

        // 尝试宿主classLoader查找
        if (clazz == null && findClassMethod != null) {
            try {
                clazz = (Class<?>) findClassMethod.invoke(pathClassLoader, className);
            } catch (Throwable e) {
                throwable = e;
            }
        }

        // 尝试插件ClassLoader
        if (clazz == null) {
            // Iterates over a copy, so loaders added or removed by other threads during the search
            // do not disturb the loop; the first loader that returns a class wins.
            for (Map.Entry<String, PluginClassLoader> entry :
                    new ConcurrentHashMap<>(PluginClassLoaderManager.pluginClassLoaders).entrySet()) {
                PluginClassLoader classLoader = entry.getValue();
                try {
                    clazz = classLoader.findClassFromCurrent(className);
                } catch (Throwable e) {
                    throwable = e;
                }
                if (clazz != null) {
                    break;
                }
            }
        }

        // 尝试遍历插件
        if (clazz == null) {
            PluginManager pluginManager = PluginManager.getInstance();
            // The plugin list is loaded from its JSON source on first need, before any plugin is
            // scanned.
            if (!pluginManager.loaded) {
                pluginManager.loadPluginsJson();
            }

            // Unlike the previous step, this one only considers plugins that claim the name's
            // package, and it can reach plugins that had no loader yet.
            for (Plugin plugin : new ArrayList<>(pluginManager.plugins.values())) {
                if (needLoadPlugin(plugin, className)) {
                    if (PluginClassLoaderManager.pluginClassLoaders.get(plugin.packageName) == null) {
                        // When the plugin has no loader, hasPluginInfo is called and the map is
                        // read again afterwards, so a loader present after that call is used.
                        PluginManager.getInstance().hasPluginInfo(plugin.packageName);
                    }
                    PluginClassLoader pluginClassLoader = PluginClassLoaderManager
                            .pluginClassLoaders.get(plugin.packageName);
                    if (pluginClassLoader != null) {
                        try {
                            clazz = pluginClassLoader.findClassFromCurrent(className);
                        } catch (Throwable e) {
                            throwable = e;
                        }
                        if (clazz != null) {
                            break;
                        }
                    }
                }
            }
        }

        if (clazz == null) {
            Objects.requireNonNull(ReceiverRegistry.getInstance());
        }

        // If the class is simply absent and no exception occurred along the way, the method
        // returns null rather than throwing ClassNotFoundException.
        if (clazz == null && throwable != null) {
            throw new ClassNotFoundException(CommonUtils.concatStrings(className,
                    " not found in MiraClassloader"), throwable);
        }

        return clazz;
    }

    @Override
    public Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        return super.loadClass(name, resolve);
    }

    @Override
    public void onHookInstall() {

    }
}
