/*
 * Declares an empty interface with no methods and no behavior.
 */
package shield.listener;

public interface Marker {
}
