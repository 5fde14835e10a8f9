package com.bytedance.mira.core;

import dalvik.system.DexClassLoader;

/**
 * Class loader of one installed plugin: its APK's dex (optimized into optimizedDirectory) and its
 * native library directory.
 */
public class PluginClassLoader extends DexClassLoader {

    public PluginClassLoader(String dexPath, String optimizedDirectory, String librarySearchPath, ClassLoader parent) {
        super(dexPath, optimizedDirectory, librarySearchPath, parent);
    }

    /**
     * Looks the class up in this plugin's own dex only, not in the parent.
     */
    public Class<?> findClassFromCurrent(String className) throws ClassNotFoundException {
        synchronized (getClassLoadingLock(className)) {
            Class<?> loaded = findLoadedClass(className);
            return loaded != null ? loaded : findClass(className);
        }
    }
}
