package im.sdk.core.app.msg.index;

import java.util.ArrayList;
import java.util.List;

import app.im.model.Conversation;
import app.im.model.ConversationManager;
import app.im.model.IndexRange;
import app.im.model.Message2;
import app.msg.index.ConversationCoreWriter;
import app.msg.index.ImDatabaseDao;
import app.msg.index.MsgColumn;
import app.msg.index.db.DbCursor;
import app.msg.index.helper.CursorUtils;
import im.link.LinkLog;
import imsdk.storage.wcdb.CursorWrapper;
import j.g.x.a.conversation.filter.MessageRangeFilter;

/**
 * Reads of the stored conversations and of pages of their messages, newest first by the index in
 * the conversation.
 */
public final class MsgIndexQuery {

    private MsgIndexQuery() {
    }

    /** Every stored conversation. */
    public static List<Conversation> queryAllConversations() {
        return new ArrayList<>(ConversationManager.loadStoredConversations().values());
    }

    /**
     * The newest limit messages of the conversation below maxIndex; messages inside excluded are
     * left out.
     */
    public static List<Message2> queryLatestMessages(String conversationId, int limit, List<IndexRange> excluded, long maxIndex) {
        return queryMessages(conversationId, maxIndex, 0L, limit, excluded, null);
    }

    /**
     * At most limit messages of the conversation with an index below index and not below
     * fromIndex, newest first; messages inside excluded, or of a type outside msgTypes (when given),
     * are left out.
     */
    public static List<Message2> queryMessages(String conversationId, long index, long fromIndex, int limit,
                                               List<IndexRange> excluded, List<Integer> msgTypes) {
        List<Message2> result = new ArrayList<>();
        DbCursor cursor = null;
        try {
            cursor = ImDatabaseDao.rawQuery("select rowid, * from msg where " + MsgColumn.COLUMN_CONVERSATION_ID.key + "=? and "
                    + MsgColumn.COLUMN_INNER_INDEX.key + "<? and " + MsgColumn.COLUMN_INNER_INDEX.key + ">=? order by "
                    + MsgColumn.COLUMN_INNER_INDEX.key + " desc limit ?",
                    new String[]{conversationId, String.valueOf(index), String.valueOf(fromIndex), String.valueOf(limit)});
            if (cursor != null) {
                CursorWrapper c = (CursorWrapper) cursor;
                while (c.moveToNext()) {
                    Message2 message = ConversationCoreWriter.readMessage(c);
                    if (msgTypes == null || msgTypes.contains(message.getMsgType())) {
                        result.add(message);
                    }
                }
            }
        } catch (Exception e) {
            LinkLog.logWithThrowable("imsdk", "MsgIndexQuery queryMessages ", e);
            ImDatabaseDao.reportException(e);
        } finally {
            CursorUtils.closeCursor(cursor);
        }
        MessageRangeFilter filter = new MessageRangeFilter();
        filter.setRanges(excluded);
        return filter.filterMessages(result);
    }
}
