/*
 * Query contract exposing two yes-or-no checks, readiness and availability, with no arguments.
 */
package app.listener2;

public interface StateProbe {
    boolean isReady();

    boolean isAvailable();
}
