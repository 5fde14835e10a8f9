/*
 * Wraps an original service object in a replacement object. Callers must allow for a null result.
 */
package app.hook2;

public interface ProxyFactory {
    Object createProxy(Object origin);
}
