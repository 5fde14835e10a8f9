/*
 * Declares an empty interface with no methods or constants.
 */
package app.push.notify;

public interface NotifyListener {
}
