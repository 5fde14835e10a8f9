/*
 * Keeps one ExtensionManager per app id and module class, built lazily from loaders registered in
 * pendingLoaders. getInstance runs each pending loader of the app id whose module class matches
 * against a fresh Builder. It then copies the builder's sets and maps into the new manager and
 * caches it. Contexts later read the manager's hooks, per-class listeners and address matchers.
 */
package ext.core;

import android.content.Context;
import android.util.Pair;

import ext.core.address.AddressParams;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ExtensionManager {
    public static Context appContext;

    public Class<? extends Module> moduleClass;

    public LinkedHashSet<Class<? extends Extension>> extensionTypes;

    public LinkedHashSet<Class<? extends Extension>> ignoredExtensions;

    public LinkedHashSet<Callback2> hooks;

    public HashMap<Class<? extends Extension>, LinkedHashSet<Callback2>> listenerMap;

    public HashSet<AddressParams.AddressMatcher> handlers;


    public static Settings2 config;

    /**
     * Read by getInstance under the ExtensionManager.class lock; a pair's loaders run only when
     * its manager is first built, so loaders added afterwards are not applied to it.
     */
    public static Map<String, List<Pair<Class<? extends Module>, Loader>>> pendingLoaders = new HashMap<>();
    /**
     * Outer map keyed by app id, inner map by module class.
     */
    public static Map<String, Map<Class<? extends Module>, ExtensionManager>> managers = Collections.synchronizedMap(new HashMap<>());
    /**
     * Called with each extension as ExtendableContext adds it, before the extension's context is
     * set.
     */
    public interface Callback2 {
        void onExtension(Extension extension);
    }

    public ExtensionManager(final String appId, final Class<? extends Module> moduleClass, LinkedHashSet<Class<? extends Extension>> extensionTypes, LinkedHashSet<Class<? extends Extension>> ignored, DefaultModule builder) {
        this.moduleClass = moduleClass;
        this.extensionTypes = extensionTypes;
        this.ignoredExtensions = ignored;
    }

    /**
     * Reads run without the lock; each creation step rechecks under ExtensionManager.class, so two
     * threads asking for the same pair end up with one cached manager.
     */
    public static ExtensionManager getInstance(final String appId, Class<? extends Module> moduleClazz) {
        Map<Class<? extends Module>, ExtensionManager> map = managers.get(appId);
        if (map == null) {
            synchronized (ExtensionManager.class) {
                map = managers.get(appId);
                if (map == null) {
                    map = new Hashtable<>(); //线程安全的map,不允许空值key or value
                    managers.put(appId, map);
                }
            }
        }
        // The inner map is a Hashtable, so a null moduleClazz throws NullPointerException here.
        ExtensionManager manager = map.get(moduleClazz);
        if (manager != null) {
            return manager;
        }
        synchronized (ExtensionManager.class) {
            manager = map.get(moduleClazz);
            if (manager != null) {
                return manager;
            }
            Builder builder = new Builder();
            List<Pair<Class<? extends Module>, Loader>> pendingLoader = pendingLoaders.get(appId);
            // Returns null without caching when the app id has no loader list, so a later call can
            // still build the manager. A list with no matching loader instead yields a manager
            // built from an empty builder, and that manager is cached.
            if (pendingLoader == null) return null;
            for (Pair<Class<? extends Module>, Loader> loader : pendingLoader) {
                if (!loader.first.equals(moduleClazz)) {
                    continue;
                }
                loader.second.load(builder);
            }
            // Following the constructor's parameter order, builder.extensions becomes
            // extensionTypes and builder.extensionTypes becomes ignoredExtensions.
            manager = new ExtensionManager(appId, moduleClazz, builder.extensions, builder.extensionTypes, (DefaultModule) null);
            manager.hooks = builder.hooks;
            manager.listenerMap = builder.hookMap;
            manager.handlers = builder.handlers;
            map.put(moduleClazz, manager);
            return manager;
        }
    }
    /**
     * Throws NullPointerException while config is unset; otherwise returns false.
     */
    public static boolean isEnabled() {
        Objects.requireNonNull(config);
        return false;
    }

    /**
     * Registered per app id and module class in pendingLoaders; getInstance calls load once per
     * matching entry.
     */
    public abstract static class Loader {
        public abstract void load(Builder builder);
    }
    /**
     * Collects what loaders contribute; every field starts as an empty collection, so loaders can
     * add without null checks.
     */
    public static class Builder {
        public LinkedHashSet<Class<? extends Extension>> extensions;
        public LinkedHashSet<Class<? extends Extension>> extensionTypes;
        public LinkedHashSet<ExtensionManager.Callback2> hooks;
        public HashMap<Class<? extends Extension>, LinkedHashSet<ExtensionManager.Callback2>> hookMap;
        public HashSet<AddressParams.AddressMatcher> handlers;

        public <T extends Module> Builder() {
            extensions = new LinkedHashSet<>();
            extensionTypes = new LinkedHashSet<>();
            hooks = new LinkedHashSet<>();
            hookMap = new HashMap<>();
            handlers = new HashSet<>();
        }
    }

    public static class Settings2 {

    }
}
