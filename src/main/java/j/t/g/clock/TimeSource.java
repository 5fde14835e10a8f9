/*
 * Declares an empty public class with no fields or methods.
 */
package j.t.g.clock;

public class TimeSource {

}
