package app.cache2;

/**
 * Base of the observable values: holds the registry of their change callbacks and tells them
 * when the value changes.
 */
public class ObservableBase implements NotifyCallback {

    /**
     * Created on first use; not serialised with the value.
     */
    public transient DefaultNotifyRegistry callbacks;

    /**
     * Tells every registered callback that the whole value changed (field id 0).
     */
    public void notifyChange() {
        DefaultNotifyRegistry registry;
        synchronized (this) {
            registry = callbacks;
            if (registry == null) {
                return;
            }
        }
        registry.notifyCallbacks(this, 0, null);
    }
}
