/*
 * Keeps inclusive index ranges that merge sorts by start and coalesces, so check can scan them and
 * getMaxRange can read the last one. Every method except the constructors synchronizes on the
 * instance, so merge's rebuild of the list cannot interleave with check, copy or getMaxRange. Gson
 * stores the list under "list". It may be null after construction, and the readers test it with
 * ImDatabaseDao.isEmpty before use.
 */
package app.im.model;

import app.msg.index.ImDatabaseDao;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class IndexRangeList implements Serializable {

    @SerializedName("list")
    public List<IndexRange> ranges;

    public IndexRangeList() {
    }

    public IndexRangeList(List<IndexRange> list) {
        this.ranges = list;
    }

    /**
     * Orders by start alone; equal starts compare as 0, so the stable sort keeps their insertion
     * order.
     */
    private transient Comparator<IndexRange> comparator = new Comparator<IndexRange>() {
        @Override
        public int compare(IndexRange o1, IndexRange o2) {
            return o1.start < o2.start ? -1 : o1.start == o2.start ? 0 : 1;
        }
    };

    public synchronized boolean check(long index) {
        if (ImDatabaseDao.isEmpty(ranges)) {
            return false;
        }
        for (IndexRange range : ranges) {
            if (range.start <= index && index <= range.end) {
                return true;
            }
        }
        return false;
    }

    public synchronized IndexRangeList copy() {
        // Copies each range, so edits to the copy leave this list untouched; a null list gives an
        // empty copy.
        IndexRangeList copy = new IndexRangeList(new ArrayList<IndexRange>());
        if (ranges != null) {
            for (IndexRange range : ranges) {
                copy.ranges.add(range.copy());
            }
        }
        return copy;
    }

    public synchronized IndexRange getMaxRange() {
       if (ImDatabaseDao.isEmpty(ranges)){
           return null;
       }
       // This holds the highest start only once merge has sorted the list; a list passed to the
       // constructor is returned in its given order.
       return ranges.get(ranges.size() - 1);
    }

    public synchronized boolean isRangeListNullOrEmpty(){
        return ImDatabaseDao.isEmpty(ranges);
    }

    // Adds the range, then sorts by start and coalesces overlapping or adjacent ranges.
    public synchronized void merge(IndexRange range) {
        if (!range.isValid()){
            return;
        }
        if (ImDatabaseDao.isEmpty(ranges)) {
            // Stores the caller's range object itself, so later coalescing may change its end.
            ranges = new ArrayList<>();
            ranges.add(range);
            return;
        }
        ranges.add(range);
        Collections.sort(ranges, comparator);
        LinkedList<IndexRange> newList = new LinkedList<>();
        for (IndexRange item : ranges) {
            // A new range starts only when at least one index lies between them: [1,3] then [5,6]
            // stay apart, while [1,3] then [4,6] join into [1,6].
            if (newList.isEmpty() || newList.getLast().end + 1 < item.start) {
                newList.add(item);
            } else {
                newList.getLast().end = Math.max(newList.getLast().end, item.end);
            }
        }
        ranges = newList;
    }

    @Override
    public synchronized final String toString() {
        return ranges != null ? ranges.toString() : "[]";
    }
}
