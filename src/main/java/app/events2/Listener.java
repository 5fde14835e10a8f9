/*
 * Marker interface with no methods, the element type ListenerRegistry holds weakly.
 */
package app.events2;

public interface Listener {
}
