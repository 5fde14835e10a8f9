/*
 * Declares an empty class with no fields, methods or behaviour of its own.
 */
package share.placeholder;

public class PlaceholderStub {
}
