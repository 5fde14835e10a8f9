/*
 * Empty interface: no methods, fields or nested types are declared in it.
 */
package app.push.bridge;

public interface PushTracker {
}
