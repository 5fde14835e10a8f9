/*
 * Caches the first non-null result of compute under double-checked locking; a null result is
 * recomputed on the next get.
 */
package j.g.h.device;

public abstract class LazyValue<T> {
    public volatile T value;

    public abstract T compute(Object... params);

    /**
     * Arguments count only for the computation that succeeds; later calls return the cached value
     * whatever they pass.
     */
    public final T get(Object... params){
        if (value == null) {
            synchronized (this) {
                if (value == null) {
                    value = compute(params);
                }
            }
        }
        return value;
    }

}
