/*
 * Lazily created singleton that holds a set of model observers.
 */
package app.im.model;

import im.session.base.ModelObserver;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Set;

public final class ModelRegistry {

    public static ModelRegistry instance;
    public Set<ModelObserver> observers;

    public ModelRegistry() {
        new LinkedHashMap<>();
        // Because observers are kept in a HashSet, adding the same observer twice stores it once.
        observers = new HashSet<>();
    }

    /**
     * The lock is taken only while the instance is still null. The second check inside the lock
     * stops two racing threads from each creating an instance.
     */
    public static ModelRegistry getInstance() {
        if (instance == null) {
            synchronized (ModelRegistry.class) {
                if (instance == null) {
                    instance = new ModelRegistry();
                }
            }
        }
        return instance;
    }
}
