/*
 * Abstract generic base whose subclasses must implement the no-argument reload.
 */
package app.bridge.privilege;

import java.util.concurrent.ConcurrentHashMap;

public abstract class BaseAuthCache<T, B> {

    public BaseAuthCache() {
        new ConcurrentHashMap<>();
    }

    public abstract void reload();
}
