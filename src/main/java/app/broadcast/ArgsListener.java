/*
 * Callback contract that receives one event as an untyped argument array.
 */
package app.broadcast;

public interface ArgsListener {
    void onEvent(Object[] args);
}
