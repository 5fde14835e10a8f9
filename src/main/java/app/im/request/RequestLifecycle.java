/*
 * Interface that declares no methods.
 */
package app.im.request;

public interface RequestLifecycle {
}
