/*
 * Picks which registered listener handles a named event in an extendable context. Each context
 * maps an event name to a TreeMap from an integer order to a ProviderHolder, so iteration runs in
 * ascending key order. findFirstListener takes the lowest key and, if that holder's extension is
 * disabled, hands off to findNextListener, which walks past the given holder to the next enabled
 * one. Both return null when the context data, the event's map or an enabled listener is missing.
 */
package core.holder;

import app.log.LogHelper;
import ext.core.LogUtils;
import ext.core.context.ContextMarker;
import ext.core.context.ExtendableContext;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.WeakHashMap;

public class EventDispatcher  {
    /**
     * 事件call次序
     */
    public static class IdTreeMap<K, V> extends TreeMap<K, V>{
        private int mId = -1;

        public IdTreeMap() {}

        public void addId() {
            this.mId++;
            if(this.mId == 10000) {
                throw new Error("listener id > 999");
            }
        }

        public int getId() {
            return this.mId;
        }
    }

    /**
     * Weakly keyed, so contexts referenced nowhere else drop out without removal. The synchronized
     * wrapper covers single calls, but iterating still needs a manual lock on the set.
     */
    public static Set<ContextMarker> activeListeners = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<ContextMarker, Boolean>()));

    /**
     * Precondition: context is an ExtendableContext, because of the cast below; unlike
     * findFirstListener, a null context is not checked here.
     */
    public static ProviderHolder findNextListener(ContextMarker context, ProviderHolder provider, String eventName) {
        Map<String, TreeMap<Integer, ProviderHolder>> listenersByType = ((ExtendableContext) context).dataByKey;
        if (listenersByType == null) return null;

        TreeMap<Integer, ProviderHolder> map = listenersByType.get(eventName);
        if (map == null) return null;

        if (map.size() <= 0) return null;

        Iterator it = map.values().iterator();

        // The outer loop only advances until it meets provider by identity; the inner loop then
        // scans what follows, and the break ends the search after that pass. For keys 1,2,3
        // holding A enabled, B disabled and C enabled, passing A returns C, and passing C returns
        // null.
        while (it.hasNext()) {
            if (provider!=it.next()) continue;
            while (it.hasNext()) {
                ProviderHolder findProvider = (ProviderHolder) it.next();
                if (findProvider.createOwner().enabled) {
                    LogUtils.v();
                    return findProvider;
                }
                LogUtils.v();
            }
            break;
        }

        LogUtils.v();
        return null;
    }

    public static ProviderHolder findFirstListener(ContextMarker context, String eventName) {
        if (context == null) {
            LogHelper.warn("EventManager");
            return null;
        }
        Map<String, TreeMap<Integer, ProviderHolder>> listenersByType = ((ExtendableContext) context).dataByKey;
        if (listenersByType == null) return null;

        TreeMap<Integer, ProviderHolder> map = listenersByType.get(eventName);
        if (map == null) return null;

        if (map.size() <= 0) return null;

        // firstEntry is the lowest order key, so the earliest registered position is tried first.
        ProviderHolder findProvider = map.firstEntry().getValue();

        if (!findProvider.createOwner().enabled) {
            LogUtils.v();
            findProvider = findNextListener(context, findProvider, eventName);
        } else {
            LogUtils.v();
        }
        return findProvider;
    }
}
