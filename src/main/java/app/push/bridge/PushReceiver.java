/*
 * An interface with an empty body, naming a type without any behavior.
 */
package app.push.bridge;

public interface PushReceiver {
}
