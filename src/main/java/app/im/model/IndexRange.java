/*
 * Holds an inclusive index range that Gson writes under the keys "start" and "end". Both ends
 * default to -1, which isValid rejects, so a fresh range counts as empty until it is set or
 * merged. Merging widens the range to cover another valid range.
 */
package app.im.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Range with both ends inclusive, [start, end].
 */
public class IndexRange implements Serializable {

    @SerializedName("end")
    public long end = -1;

    @SerializedName("start")
    public long start = -1;

    public IndexRange() {
    }

    public IndexRange(long start, long end) {
        this.start = start;
        this.end = end;
    }

    public boolean contains(long index) {
        return index >= start && index <= end;
    }

    public IndexRange copy() {
        return new IndexRange(start, end);
    }

    public long getLength() {
        // Counts both ends, so [3,5] gives 3.
        return end - start + 1;
    }

    public boolean isValid() {
        return start > 0 && start <= end;
    }

    public void merge(IndexRange other) {
        if (!other.isValid()) {
            return;
        }
        // A non-positive own start or end counts as unset, so merging [4,9] into the default
        // [-1,-1] yields [4,9].
        start = Math.min(other.start, start > 0 ? start : Long.MAX_VALUE);
        end = Math.max(other.end, end > 0 ? end : Long.MIN_VALUE);
    }

    public void reverse() {
        long t = start;
        start = end;
        end = t;
    }

    @Override
    public String toString() {
        return "[" + start + "," + end + "]";
    }
}
