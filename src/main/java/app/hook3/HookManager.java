/*
 * Lazily created singleton that runs the instrumentation installer's onHookInstall once per
 * installer class.
 */
package app.hook3;

import com.bytedance.mira.hook.delegate.MiraInstrumentation;

import java.util.ArrayList;

/**
 * Installs each hook class at most once
 */
 
public final class HookManager {

    /**
     * volatile makes the double-checked creation in getInstance publish a fully built instance.
     */
    public volatile static HookManager instance;
    public ArrayList<Class> installedHooks = new ArrayList<>();


    public static HookManager getInstance() {
        if (instance == null) {
            synchronized (HookManager.class) {
                if (instance == null) {
                    instance = new HookManager();
                }
            }
        }

        return instance;
    }

    public void installHooks() {
        HookInstaller hookInstaller = new MiraInstrumentation();
        synchronized (installedHooks) {
            // A new installer is built on each call, but only the first call with its class
            // installs; later calls do nothing.
            if (!installedHooks.contains(hookInstaller.getClass())) {
                hookInstaller.onHookInstall();
                installedHooks.add(hookInstaller.getClass());
            }
        }
    }
}
