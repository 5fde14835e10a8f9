/*
 * Empty abstract Runnable base; subclasses supply run() and any state.
 */
package app.traffic;

public abstract class IdleTask implements Runnable {
}
