/*
 * Declares an empty public class with no fields or methods.
 */
package j.g.a.d.placeholder;

public class SecondPlaceholder {

}
