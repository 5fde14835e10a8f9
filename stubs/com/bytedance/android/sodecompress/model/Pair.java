// Stand-in for the so-decompress library's pair (com.bytedance.android.sodecompress.model): two
// values, e.g. an output file's end offset and the file.
package com.bytedance.android.sodecompress.model;

public class Pair<A, B> {
    private final A first;
    private final B second;

    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public A getFirst() {
        return first;
    }

    public B getSecond() {
        return second;
    }
}
