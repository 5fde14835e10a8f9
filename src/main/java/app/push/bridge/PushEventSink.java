/*
 * Empty interface with no members; it serves only as a type.
 */
package app.push.bridge;

public interface PushEventSink {
}
