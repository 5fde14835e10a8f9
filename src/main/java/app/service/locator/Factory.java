/*
 * Supplies a service instance lazily when the locator first needs it.
 */
package app.service.locator;

public interface Factory<T> {
    T get();
}
