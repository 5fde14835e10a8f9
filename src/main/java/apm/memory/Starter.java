package apm.memory;

/**
 * Something the memory monitor starts once it is set up.
 */
public interface Starter {
    void start();
}
