/*
 * A two-argument boolean test over values of types A and B.
 */
package app.apm.util;

public interface PairPredicate<A, B> {

    boolean test(A a, B b);
}
