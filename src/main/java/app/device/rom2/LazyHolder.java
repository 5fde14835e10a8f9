/*
 * Builds one value per holder on the first get through create, with double-checked locking; params
 * passed after that are ignored.
 */
package app.device.rom2;

public abstract class LazyHolder<T> {
    public volatile T value;

    public final T get(Object... params) {
        if (this.value == null) {
            synchronized(this) {
                if (this.value == null) {
                    this.value = this.create(params);
                }
            }
        }

        return this.value;
    }

    public abstract T create(Object... params);
}
