// Stand-in for the builder of Lynx views in the Lynx engine (com.zenlafen.tasm here; not served
// by any registry). It collects what a view is built with: native modules by name (registerModule),
// the rendering thread strategy (OooO) and the element behaviors by tag name (OooO0O0.OooO00o).
// There is no renderer here; the builder only holds these settings.
package com.zenlafen.tasm;

import com.zenlafen.tasm.behavior.Behavior;

import java.util.LinkedHashMap;
import java.util.Map;

public class LynxViewBuilder {
    /** A registered native module: its class and the parameter it is created with. */
    public static final class ModuleEntry {
        public final Class<?> moduleClass;
        public final Object param;

        ModuleEntry(Class<?> moduleClass, Object param) {
            this.moduleClass = moduleClass;
            this.param = param;
        }
    }

    /** Element behaviors by tag name. */
    public static final class BehaviorRegistry {
        public final Map<String, Behavior> OooO00o = new LinkedHashMap<>();
    }

    public final Map<String, ModuleEntry> modules = new LinkedHashMap<>();

    /** Rendering thread strategy; null keeps the engine's default. */
    public ThreadStrategyForRendering OooO;

    public final BehaviorRegistry OooO0O0 = new BehaviorRegistry();

    /** Exposes moduleClass to templates under name; a later registration of name replaces it. */
    public void registerModule(String name, Class<?> moduleClass, Object param) {
        modules.put(name, new ModuleEntry(moduleClass, param));
    }
}
