/*
 * Callback handed a service instance when the locator registers it.
 */
package app.service.locator;

public interface ValueCallback2<T> {
    void accept(T t);
}
