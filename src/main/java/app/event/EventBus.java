package app.event;

import android.os.Looper;

import app.GameRtcService;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.AbstractMap;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 粘性事件总线。
 * <p>
 * 模块间广播
 * 事件可携带参数
 *
 * @see EventHandler
 */
public class EventBus {
    /**
     * 内部枷锁对象
     */
    public static final Object lock = new Object();

    /**
     * 事件 eventType 和事件 Listener 集合，线程安全的 HashMap 集合
     */
    public static final ConcurrentHashMap<Type, Subscribers> subscribersByType
            = new ConcurrentHashMap<>();

    /**
     * 注册时写入 Map 的占位值
     */
    public static final Object registeredToken = new Object();

    /**
     * 收集全部注册过的 listener
     */
    public static final ConcurrentHashMap<ListenerHolder, Object> listenerTokens
            = new ConcurrentHashMap<>();

    /**
     * 发布一个事件；不在 GameRtcService 的 Looper 线程时，先转到该线程再分发
     *
     * @param event 事件
     */
    public static <Event> void post(final Event event) {
        // Dispatch always runs on the GameRtcService looper. From any other thread the event is
        // re-posted, and post runs again on that thread.
        if (Looper.myLooper() != GameRtcService.getLooper()) {
            GameRtcService.post(new Runnable() {
                @Override
                public void run() {
                    post(event);
                }
            });
        } else {
            // Too long lock，don't do time consuming operations
            Subscribers subscribers;
            // The lock covers only lookup-or-create, so post and register never create two
            // Subscribers for one type.
            synchronized (lock) {
                // Keyed by the event's runtime class, so only listeners registered for exactly
                // that class receive it. A null event throws here.
                subscribers = subscribersByType.get(event.getClass());
                if (subscribers == null) {
                    subscribers = new Subscribers();
                    subscribersByType.put(event.getClass(), subscribers);
                }
            }
            // Sticky event cache for later registrations
            subscribers.stickyEvent = event;
            // Dispatch to every registered listener
            Set<EventHandler> hands = ((AbstractMap<EventHandler, Object>) subscribers.listeners).keySet();
            // Running on the looper thread of GameRtcService
            for (EventHandler handler : hands) {
                // Iteration over ConcurrentHashMap keys is weakly consistent, so a listener added
                // during dispatch may or may not get this event.
                if (handler != null) handler.dispatch(event);
            }
        }
    }

    /**
     * 订阅某个事件 eventType
     *
     * @param sticky   是否立即收到最后一次的粘性事件
     * @param listener 事件监听者
     */
    public static <EVENT> void register(boolean sticky, EventHandler<EVENT> listener) {
        // Considering the Listener inherits complexity
        ParameterizedType genericInterface = (ParameterizedType) listener.getClass()
                .getGenericInterfaces()[0];

        // Get on type of event
        Type eventType = genericInterface.getActualTypeArguments()[0];

        // The event type is the first type argument of the listener class's first directly
        // declared interface. This is why handlers restate implements EventHandler<...>.
        synchronized (lock) {
            Subscribers subscribers = subscribersByType.get(eventType);
            if (subscribers == null) {
                subscribers = new Subscribers();
                subscribersByType.put(eventType, subscribers);
            }
            // Registering the same listener twice keeps one entry.
            subscribers.listeners.put(listener, registeredToken);
            // Listeners must extend ListenerHolder. Any other EventHandler throws here after being
            // added to the map above.
            listenerTokens.put((ListenerHolder) listener, registeredToken);

            // Check for sticky notification
            if (sticky) {
                Object stickyEvent = subscribers.stickyEvent;
                // Check and deliver onRegister
                if (stickyEvent != null) {
                    // The sticky event is always delivered later on the looper, and only if the
                    // listener is still registered then.
                    GameRtcService.post(
                            new DispatchTask(subscribers, listener, stickyEvent));
                }
            }
        }
    }

    /**
     * Per event type: the registered listeners and the last posted event.
     */
    public static class Subscribers {
        // A map stores listener that receive events
        public ConcurrentHashMap<EventHandler, Object> listeners = new ConcurrentHashMap<>();
        // 保存当前与该事件类型最后一次事件
        public Object stickyEvent;
    }
}
