package app.im.model;

import java.util.HashMap;
import java.util.Map;

/**
 * The index ranges (index_in_conversation_v2) of updated messages that wait for leak repair, per
 * conversation. Ranges of one conversation are merged (IndexRangeList.merge); invalid ranges are
 * dropped.
 */
public final class RangeStore {

    private static final Map<String, IndexRangeList> RANGES = new HashMap<>();

    private RangeStore() {
    }

    public static void updateRange(String conversationId, IndexRange range) {
        if (conversationId == null || range == null || !range.isValid()) {
            return;
        }
        IndexRangeList list;
        synchronized (RANGES) {
            list = RANGES.get(conversationId);
            if (list == null) {
                list = new IndexRangeList();
                RANGES.put(conversationId, list);
            }
        }
        list.merge(range);
    }

    /** A copy of the ranges waiting for the conversation, or null when none wait. */
    public static IndexRangeList getRanges(String conversationId) {
        IndexRangeList list;
        synchronized (RANGES) {
            list = RANGES.get(conversationId);
        }
        return list == null || list.isRangeListNullOrEmpty() ? null : list.copy();
    }

    /** Drops the ranges of the conversation once they are repaired. */
    public static void clear(String conversationId) {
        synchronized (RANGES) {
            RANGES.remove(conversationId);
        }
    }
}
