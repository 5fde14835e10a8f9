/*
 * Routes events to listeners keyed by the event's runtime class, and runs both registration and
 * delivery on the main thread. register reads the event type from the listener's first generic
 * interface and adds the listener to that type's set in listenersByType. Given a lifecycle owner,
 * it also removes the listener on ON_DESTROY. dispatch looks up the set for event.getClass() and
 * calls onEvent on each listener in it. Calls made from other threads are posted to mainHandler
 * and run later.
 */
package com.ss.android.ug.bus;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 消息中心
 */
public class UgCallbackCenter {

    /**
     * 事件类型 对应的 监听器集合
     */
    public static final ConcurrentHashMap<Type, ConcurrentHashMap<EventListener, Object>> listenersByType
            = new ConcurrentHashMap<>();

    /**
     * Used to re-post calls made off the main thread, so the bodies of register and dispatch only
     * ever run on the main looper.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Value stored for every listener key, since the inner maps serve as sets and
     * ConcurrentHashMap rejects null values.
     */
    public static final Object PRESENT = new Object();

    public static <Event> void dispatch(final Event event) {
        // A posted call returns at once and the event is delivered on a later main-loop pass, so
        // the caller cannot assume listeners have run.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(event);
                }
            });
            return;
        }

        // Lookup is by exact class, so a listener registered for a supertype or interface of the
        // event receives nothing, and an event with no set is dropped silently.
        ConcurrentHashMap<EventListener, Object> listeners = listenersByType.get(event.getClass());
        if (listeners != null) {
            // The key set of a ConcurrentHashMap is weakly consistent, so a listener added or
            // removed during this loop causes no ConcurrentModificationException.
            for (EventListener listener : listeners.keySet()) {
                if (listener != null) {
                    listener.onEvent(event);
                }
            }
        }
    }

    /**
     * 注册
     */
    public static <EVENT> void register(final LifecycleOwner registry, final EventListener<EVENT> listener) {

        if (listener == null) {
            return;
        }

        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    register(registry, listener);
                }
            });
            return;
        }
        // 监听器实现的接口上的泛型参数即事件类型
        final Type eventType = ((ParameterizedType) listener.getClass().getGenericInterfaces()[0])
                .getActualTypeArguments()[0];

        // 如果还没有当前类型的监听器集合，初始化一个放入类型map中
        ConcurrentHashMap<EventListener, Object> listeners = listenersByType.get(eventType);
        if (listeners == null) {
            listeners = new ConcurrentHashMap<>();
            listenersByType.put(eventType, listeners);
        }

        // A second reference is needed because listeners is reassigned above, and the anonymous
        // observer below can only capture an effectively final variable.
        final ConcurrentHashMap<EventListener, Object> listenersCopy = listeners;
        // 添加当前的监听器
        listenersCopy.put(listener, PRESENT);

        // Without an owner the listener stays registered, because only the ON_DESTROY callback
        // below removes entries.
        if (registry != null) {
            registry.getLifecycle().addObserver(new LifecycleObserver() {
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                public void onDestroy() {
                    listenersCopy.remove(listener);
                    // Dropping the empty set lets a later register for the same type create a
                    // fresh one.
                    if (listenersCopy.isEmpty()) {
                        listenersByType.remove(eventType);
                    }
                }
            });
        }

    }

    /**
     * 事件的监听器
     */
    public interface EventListener<T> {

        /**
         * Called on the main thread with the dispatched event.
         */
        void onEvent(T data);

    }

}
