/*
 * Declares the EventListener interface, which has no methods.
 */
package app.event.hook;

public interface EventListener {
}
