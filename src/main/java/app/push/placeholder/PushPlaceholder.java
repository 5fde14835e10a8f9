/*
 * Declares an empty class with no fields, methods or constructor.
 */
package app.push.placeholder;

public class PushPlaceholder {

}
