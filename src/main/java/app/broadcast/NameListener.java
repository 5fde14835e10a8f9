/*
 * Callback contract notified with a single name string.
 */
package app.broadcast;

public interface NameListener {
    void onName(String name);
}
