/*
 * Holds a host and its extensions, and runs the manager's callbacks as each extension is added.
 * The constructor puts the host first in the list. initExtensions then creates each listed class
 * through ExtensionFactory, adds it, and syncs state for every Extension in the list. addExtension
 * notifies callbacks before storing the extension and setting its context, so callbacks see it
 * still detached.
 */
package ext.core.context;

import app.cpu.LynxMiscUtils;
import app.util.CommonUtils;
import ext.core.Extension;
import ext.core.ExtensionManager;
import core.holder.ProviderHolder;
import ext.core.host.Extendable;
import core.locator.ExtensionFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class ExtendableContext implements ContextMarker {
    public ArrayList<Listener> extensions;
    public static final WeakReference<Object> emptyRef = new WeakReference<>(null);
    /**
     * Weak references keyed by class; Installer.install checks these keys to allow one extension
     * per class.
     */
    public HashMap<Class, WeakReference<Listener>> extensionRefs;
    /**
     * addExtension skips this set and hooksByType while they are null.
     */
    public Set<ExtensionManager.Callback2> listenerSet;
    public HashMap<Class<? extends Extension>, ExtensionManager.Callback2> hooksByType;
    /**
     * Created lazily by Extension.addEntry under the EventDispatcher.class lock.
     */
    public Map<String, TreeMap<Integer, ProviderHolder>> dataByKey;
    public Extendable host;
    public ExtensionManager manager;

    public ExtendableContext(ExtensionManager manager, Extendable host) {
        this.extensions = new ArrayList<>();
        this.extensionRefs = new HashMap<>();
        this.manager = manager;
        this.host = host;
        // The host must implement Listener or this cast throws ClassCastException; it sits at
        // index 0, ahead of every extension.
        this.extensions.add((Listener) host);
    }

    public void initExtensions(LinkedHashSet<Class<? extends Extension>> extensionTypes) {
        if (extensionTypes != null) {
            for (Class<? extends Extension> extensionClass : extensionTypes) {
                Extension extension = ExtensionFactory.create(extensionClass);
                if (extension == null) {
                    // A class the factory cannot build aborts the whole init with an Error;
                    // extensions added before it stay in the context.
                    throw new Error(CommonUtils.concatClass("extension init fail: ", extensionClass));
                }
                addExtension(extensionClass, extension);
            }
        }
        // Iterates over a copy, so changes to extensions during syncCurrentState do not disturb
        // the loop. This covers every Extension in the list, including ones added before this
        // call; the host is skipped unless it is an Extension.
        for (Listener listener : new ArrayList<>(this.extensions)) {
            if (listener instanceof Extension) {
                LynxMiscUtils.syncCurrentState((Extension) listener);
            }
        }
    }

    /**
     * Callbacks run in this order: manager-wide hooks, manager per-class hooks, this context's
     * listenerSet, then its hooksByType entry. A callback that throws stops the add before
     * anything is stored. A repeated class adds a second list entry and replaces the weak
     * reference.
     */
    public final void addExtension(Class<? extends Extension> extensionClass, Extension extension) {
        LinkedHashSet<ExtensionManager.Callback2> hooks = manager.hooks;
        if (hooks != null) {
            for (ExtensionManager.Callback2 action : hooks) {
                action.onExtension(extension);
            }
        }
        HashMap<Class<? extends Extension>, LinkedHashSet<ExtensionManager.Callback2>> listenerMap = manager.listenerMap;
        if (listenerMap != null && (hooks = listenerMap.get(extensionClass)) != null) {
            for (ExtensionManager.Callback2 action : hooks) {
                action.onExtension(extension);
            }
        }
        if (listenerSet != null) {
            for (ExtensionManager.Callback2 listener : listenerSet) {
                listener.onExtension(extension);
            }
        }
        if (hooksByType != null) {
            ExtensionManager.Callback2 dispatchingCallback = hooksByType.get(extensionClass);
            if (dispatchingCallback != null) {
                dispatchingCallback.onExtension(extension);
            }
        }
        extensions.add(extension);
        extensionRefs.put(extensionClass, new WeakReference<>(extension));
        extension.context = this;
    }
}
