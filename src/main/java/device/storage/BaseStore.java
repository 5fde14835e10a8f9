package device.storage;

/**
 * Key-value store of device ids: single values and string arrays.
 */
public abstract class BaseStore {

    public abstract void put(String key, String value);

    public abstract String get(String key);

    public abstract void putArray(String key, String[] values);

    public abstract String[] getArray(String key);
}
