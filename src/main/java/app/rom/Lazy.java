/*
 * Caches the first non-null result of create. get uses double-checked locking on the volatile
 * field, so a null result makes create run again on the next call.
 */
package app.rom;

public abstract class Lazy<T> {
    public volatile T value;

    public abstract T create(Object... args);

    public final T get(Object... args) {
        if (value == null) {
            synchronized (this) {
                if (value == null) {
                    value = create(args);
                }
            }
        }

        return value;
    }
}
