/*
 * Abstract listener whose onEvent does nothing; subclasses supply onUpdate and onResult.
 */
package app.event.listener;

public abstract class BaseListener<T> implements Listener<T> {
    @Override
    public void onEvent(T event) {

    }

    /**
     * Subclasses receive an item together with a long value and a boolean flag.
     */
    public abstract void onUpdate(T item, long value, boolean flag);
}
