/*
 * Contains no declarations; implementing it requires no methods at all.
 */
package app.push.bridge;

public interface PushFilter {
}
