/*
 * A mutable two-value holder with value equality: two pairs are equal when each component is equal
 * or both are null, and equal pairs get the same hash.
 */
package app.apm.util;

import app.util.CommonUtils;

public class Pair2<F, S> {
    public F first;
    public S second;

    public Pair2(F first, S second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Pair2)) {
            return false;
        }
        Pair2<F, S> pair = (Pair2<F, S>) obj;
        // Identical references, including two nulls, match at once. Otherwise the other pair's
        // component must be non-null and equal this one's.
        return (pair.first == this.first || (pair.first != null && pair.first.equals(this.first)))
                && (pair.second == this.second || (pair.second != null && pair.second.equals(this.second)));
    }

    @Override
    public int hashCode() {
        // Because of XOR, (a, b) and (b, a) hash alike, and two equal components hash to 0.
        return (first == null ? 0 : first.hashCode()) ^ (second == null ? 0 : second.hashCode());
    }

    @Override
    public String toString() {
        // For example, Pair2("a", null) prints "Pair{a null}".
        return CommonUtils.newBuilderWithText("Pair{")
                .append(String.valueOf(first)).append(" ").append(second)
                .append("}").toString();
    }
}
