/*
 * Sorts crash records newest first by endTime. compare(9, 5) returns -1, so 9 comes first, and
 * other element types throw ClassCastException.
 */
package crash.disaster;

import npth.crash.store.CrashRecordStore;

import java.util.Comparator;

/**
 * 按照时间戳降序
 */
public final class TimestampDescComparator implements Comparator {
    public final int compare(Object o1, Object o2) {
        long t1 = ((CrashRecordStore.CrashRecord) o1).endTime;
        long t2 = ((CrashRecordStore.CrashRecord) o2).endTime;
        return t1 > t2 ? -1 : (t1 == t2 ? 0 : 1);
    }
}
