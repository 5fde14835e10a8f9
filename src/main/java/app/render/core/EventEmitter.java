package app.render.core;

import com.zenlafen.tasm.TemplateAssembler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import lynx.model.DetailMessage;

/**
 * The event hub of one Lynx view: elements send their events to the template through
 * templateAssembler, and to the observers of the view through sendEvent.
 */
public class EventEmitter {
    public enum EventType {
        kLynxEventTypeCustomEvent
    }

    /** Observer of the events sent through this emitter. */
    public interface EventObserver {
        void onLynxEvent(EventType type, DetailMessage event);
    }

    /** The view's template assembler; null until the template is loaded. */
    public TemplateAssembler templateAssembler;

    private final List<EventObserver> observers = new CopyOnWriteArrayList<>();

    public void addObserver(EventObserver observer) {
        if (observer != null) {
            observers.add(observer);
        }
    }

    /** Hands the event to each observer, in the order they were added. */
    public void sendEvent(EventType type, DetailMessage event) {
        for (EventObserver observer : observers) {
            observer.onLynxEvent(type, event);
        }
    }
}
