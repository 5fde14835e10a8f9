/*
 * Holds one lazily created registry mapping string keys to sets of strings, built with
 * double-checked locking on the class.
 */
package app.hybrid.monitor;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class CategoryRegistry {

    public volatile static CategoryRegistry instance;

    public Map<String, Set<String>> categories = new ConcurrentHashMap<>();

    public static CategoryRegistry getInstance() {
        if(instance == null) {
            synchronized (CategoryRegistry.class) {
                // The second check stops a thread that waited on the lock from replacing an
                // instance another thread just created.
                if(instance == null) {
                    instance = new CategoryRegistry();
                }
            }
        }
        return instance;
    }

}
