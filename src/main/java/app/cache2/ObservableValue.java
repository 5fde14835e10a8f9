/*
 * Holds one value and calls notifyChange each time set replaces it.
 */
package app.cache2;

import java.io.Serializable;

public class ObservableValue<T> extends ObservableBase implements Serializable {
    public static final long serialVersionUID = 1L;

    private T mValue;

    public ObservableValue(T value) {
        mValue = value;
    }

    public T get() {
        return mValue;
    }

    public void set(T value) {
        // The check compares references, so an equal but distinct object still triggers
        // notifyChange, while setting the same instance does nothing.
        if (value != mValue) {
            mValue = value;
            notifyChange();
        }
    }

    public ObservableValue() {
    }
}
