/*
 * Callback contract with two hooks: a key paired with a boolean flag, and a key alone.
 */
package app.broadcast;

public interface KeyFlagListener {
    public void onFlag(String key1, boolean key2);
    public void onKey(String key);
}
