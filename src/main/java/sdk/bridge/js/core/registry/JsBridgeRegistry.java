package sdk.bridge.js.core.registry;

import android.webkit.WebView;

import app.bridge.SubscriberMethod;
import app.bridge.config.SubscriberHolder;
import sdk.bridge.js.core.BridgeLogger;
import sdk.bridge.js.core.SubscriberInfo;
import sdk.bridge.js.core.annotation.AnnotationRegistry;
import sdk.bridge.js.core.model.BridgeMethod;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Which bridge methods each WebView serves, and which modules are registered on it. WebViews are
 * held weakly, so a collected page drops out on the next compact.
 */
public final class JsBridgeRegistry {
    public static final JsBridgeRegistry INSTANCE = new JsBridgeRegistry();
    /** The modules registered per WebView (the key refers to the WebView). */
    public static final ConcurrentHashMap<WeakReference<Object>, CopyOnWriteArrayList<SubscriberHolder>> subscriberMap =
            new ConcurrentHashMap<>();
    private final ConcurrentHashMap<WeakReference<WebView>, ConcurrentHashMap<String, BridgeMethod>> methodMaps =
            new ConcurrentHashMap<>();

    private JsBridgeRegistry() {
    }

    /** The method map of webView; created when create is set, else null if none exists. */
    public ConcurrentHashMap<String, BridgeMethod> getMethodMap(WebView webView, boolean create) {
        if (webView == null) {
            return null;
        }
        for (Map.Entry<WeakReference<WebView>, ConcurrentHashMap<String, BridgeMethod>> entry : methodMaps.entrySet()) {
            if (entry.getKey().get() == webView) {
                return entry.getValue();
            }
        }
        if (!create) {
            return null;
        }
        ConcurrentHashMap<String, BridgeMethod> map = new ConcurrentHashMap<>();
        methodMaps.put(new WeakReference<>(webView), map);
        return map;
    }

    /** Registers module's bridge methods on webView. */
    public void register(Object module, WebView webView) {
        if (module == null || webView == null) {
            return;
        }
        SubscriberInfo info = AnnotationRegistry.getSubscriberInfo(module.getClass());
        ConcurrentHashMap<String, BridgeMethod> map = getMethodMap(webView, true);
        if (info != null) {
            for (SubscriberMethod method : info.getMethods()) {
                map.put(method.methodName, new BridgeMethod(module, method));
                BridgeLogger.INSTANCE.log("JsBridgeRegistry", "register  " + webView + " -- " + method.methodName);
            }
        }
        CopyOnWriteArrayList<SubscriberHolder> holders = null;
        for (Map.Entry<WeakReference<Object>, CopyOnWriteArrayList<SubscriberHolder>> entry : subscriberMap.entrySet()) {
            if (entry.getKey().get() == webView) {
                holders = entry.getValue();
                break;
            }
        }
        if (holders == null) {
            holders = new CopyOnWriteArrayList<>();
            subscriberMap.put(new WeakReference<Object>(webView), holders);
        }
        holders.add(new SubscriberHolder(module, false, null));
    }

    /** Drops the entries of collected WebViews and the empty method maps. */
    public void compact() {
        Iterator<Map.Entry<WeakReference<WebView>, ConcurrentHashMap<String, BridgeMethod>>> it = methodMaps.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<WeakReference<WebView>, ConcurrentHashMap<String, BridgeMethod>> entry = it.next();
            if (entry.getKey().get() == null || entry.getValue().isEmpty()) {
                it.remove();
            }
        }
        Iterator<Map.Entry<WeakReference<Object>, CopyOnWriteArrayList<SubscriberHolder>>> subscribers = subscriberMap.entrySet().iterator();
        while (subscribers.hasNext()) {
            if (subscribers.next().getKey().get() == null) {
                subscribers.remove();
            }
        }
    }
}
