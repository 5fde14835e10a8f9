/*
 * Base type for extensions attached to a host through an ExtendableContext, with the installer
 * that attaches them. Installer.install adds an extension to the host's context at most once per
 * class, then calls onInstall. Once attached, getTarget returns the context's host, and addEntry
 * files providers under string keys in the context's dataByKey, ordered within each key.
 */
package ext.core;

import ext.core.context.ContextMarker;
import ext.core.context.ExtendableContext;
import ext.core.context.Listener;
import core.holder.EventDispatcher;
import core.holder.ProviderHolder;
import ext.core.host.Extendable;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public abstract class Extension<T> implements Listener {
    public static Installer installer = new Installer();

    public boolean initialized;

    public ContextMarker context;

    public boolean enabled = true;

    /**
     * Before installation context is null, so this throws NullPointerException; the cast to T is
     * unchecked.
     */
    public T getTarget() {
        return (T) ((ExtendableContext) context).host;
    }

    public abstract void onInstall(Installer installer);

    /**
     * Does nothing while detached. The outer lock on EventDispatcher.class makes creating the
     * context's map and adding the context to activeListeners happen together, on its first entry.
     * A provider already under the key is not added again.
     */
    public void addEntry(String key, ProviderHolder provider, int order) {
        ExtendableContext context = (ExtendableContext) this.context;
        if (context == null) {
            return;
        }
        synchronized (EventDispatcher.class) {
            Map<String, TreeMap<Integer, ProviderHolder>> dataByKey = context.dataByKey;
            if (dataByKey == null) {
                dataByKey = Collections.synchronizedMap(new HashMap<>());
                context.dataByKey = dataByKey;
                EventDispatcher.activeListeners.add(context);
            }
            EventDispatcher.IdTreeMap<Integer, ProviderHolder> treeMap = (EventDispatcher.IdTreeMap<Integer, ProviderHolder>) dataByKey.get(key);
            if (treeMap == null) {
                treeMap = new EventDispatcher.IdTreeMap<>();
                dataByKey.put(key, treeMap);
            }
            if (!treeMap.containsValue(provider)) {
                synchronized (EventDispatcher.class) {
                    treeMap.addId();
                    // For order 2 and id 3 the key is 20003, so order dominates while ids stay
                    // below 10000; orders above 214748 overflow int.
                    treeMap.put(order * 10000 + treeMap.getId(), provider);
                }
            }
        }
    }

    public static class Installer {
        public void install(Extendable host, Extension extension) {
            ExtendableContext context = host.getExtendableContext();
            Objects.requireNonNull(context);
            Class type = extension.getClass();
            // an extension class is installed only once per context
            if (context.extensionRefs.containsKey(type)) {
                return;
            }
            context.addExtension(type, extension);
            extension.onInstall(installer);
            // Read after onInstall, so onInstall can switch the extension off before initialized
            // is set.
            extension.initialized = extension.enabled;
        }
    }
}
