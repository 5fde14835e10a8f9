// Stand-in for the so-decompress library's triple (com.bytedance.android.sodecompress.model): three
// values, e.g. a segment's start, its end and its writer.
package com.bytedance.android.sodecompress.model;

public class Trouple<A, B, C> {
    private final A first;
    private final B second;
    private final C third;

    public Trouple(A first, B second, C third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public A getFirst() {
        return first;
    }

    public B getSecond() {
        return second;
    }

    public C getThird() {
        return third;
    }
}
