/*
 * Declares an empty class with no fields or methods.
 */
package scroll.state;

public class ScrollState {
}
