/*
 * Empty abstract class that adds no members and can't be instantiated.
 */
package monitor.base;

public abstract class BaseModule {
}
