package di.locator;

/**
 * Interface to be implemented by service providers.
 */
public interface Provider<T> {

  /**
   * Returns the provided instance.
   */
  T get();

}
