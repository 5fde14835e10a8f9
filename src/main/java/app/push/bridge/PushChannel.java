/*
 * Declares no methods or constants, so implementers take on no obligations.
 */
package app.push.bridge;

public interface PushChannel {
}
