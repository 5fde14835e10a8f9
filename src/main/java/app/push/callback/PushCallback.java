/*
 * Declares an empty interface with no methods or constants.
 */
package app.push.callback;

public interface PushCallback {
}
