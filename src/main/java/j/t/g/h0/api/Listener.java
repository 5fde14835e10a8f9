/*
 * Declares an empty public interface with no methods to implement.
 */
package j.t.g.h0.api;

public interface Listener {
}
