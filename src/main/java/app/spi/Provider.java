/*
 * Exposes one shared DefaultProvider through the implicitly static final field instance.
 */
package app.spi;

public interface Provider {
    Provider instance = new DefaultProvider();
}
