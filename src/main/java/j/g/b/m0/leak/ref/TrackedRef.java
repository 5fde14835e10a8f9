/*
 * A weak reference tagged with a string key; because it is registered with a ReferenceQueue, the
 * leak checks can poll that queue to learn which keys' referents were collected.
 */
package j.g.b.m0.leak.ref;

import app.util.CommonUtils;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

public class TrackedRef extends WeakReference<Object> {

    public final String key;

    public TrackedRef(Object referent, String key, String name, ReferenceQueue<Object> referenceQueue) {
        super(checkNotNull(referent, "referent"), checkNotNull(referenceQueue, "referenceQueue"));
        checkNotNull(key, "key");
        this.key = key;
        checkNotNull(name, "name");
    }

    /**
     * Returns its argument unchanged, or throws NullPointerException with a message built from
     * name and " must not be null".
     */
    public static <T> T checkNotNull(T t, String name) {
        if (t == null) {
            throw new NullPointerException(CommonUtils.concatStrings(name, " must not be null"));
        }
        return t;
    }
}
