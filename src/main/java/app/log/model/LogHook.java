/*
 * Declares the LogHook interface, which has no methods.
 */
package app.log.model;

public interface LogHook {
}
