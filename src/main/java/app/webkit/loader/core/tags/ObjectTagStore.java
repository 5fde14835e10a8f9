/*
 * A global weak-keyed map of object tags; entries vanish once their keys are garbage collected.
 */
package app.webkit.loader.core.tags;

import java.util.WeakHashMap;

public class ObjectTagStore {
    public static final WeakHashMap<Object, String> tags = new WeakHashMap<>();
}
