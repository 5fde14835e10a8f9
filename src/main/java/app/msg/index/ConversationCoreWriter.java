package app.msg.index;

import java.util.ArrayList;
import java.util.List;

import app.im.model.Message2;
import app.msg.index.db.DbCursor;
import app.msg.index.helper.CursorUtils;
import im.link.JsonMapCodec;
import im.link.LinkLog;
import imsdk.storage.wcdb.CursorWrapper;

/**
 * Reads stored messages from the msg table (MsgColumn).
 */
public class ConversationCoreWriter {

    /**
     * The stored messages among uuids whose index in their conversation is above readSeq, highest
     * index first. Empty for no uuids, no such rows or a failed query.
     */
    public static List<Message2> getMessagesByUuids(List<String> uuids, long readSeq) {
        List<Message2> result = new ArrayList<>();
        if (uuids == null || uuids.isEmpty()) {
            return result;
        }
        String sql = "select rowid,* from msg where " + MsgColumn.COLUMN_UUID.key + " in ("
                + CursorUtils.buildPlaceholders(uuids.size()) + ") and " + MsgColumn.COLUMN_INNER_INDEX.key + ">" + readSeq
                + " order by " + MsgColumn.COLUMN_INNER_INDEX.key + " desc";
        DbCursor cursor = null;
        try {
            cursor = ImDatabaseDao.rawQuery(sql, uuids.toArray(new String[0]));
            if (cursor != null) {
                CursorWrapper c = (CursorWrapper) cursor;
                while (c.moveToNext()) {
                    result.add(readMessage(c));
                }
            }
        } catch (Exception e) {
            LinkLog.logWithThrowable("imsdk", "IMMsgDao getMessagesByUuids", e);
            ImDatabaseDao.reportException(e);
        } finally {
            CursorUtils.closeCursor(cursor);
        }
        return result;
    }

    /**
     * The message of the cursor's current row; the row id is read when the query selected rowid.
     */
    public static Message2 readMessage(CursorWrapper c) {
        Message2 m = new Message2();
        int rowId = c.getColumnIndex("rowid");
        if (rowId >= 0) {
            m.setRowId(c.getLong(rowId));
        }
        m.setUuid(c.getString(c.getColumnIndex(MsgColumn.COLUMN_UUID.key)));
        m.setMsgId(c.getLong(c.getColumnIndex(MsgColumn.COLUMN_SERVER_ID.key)));
        m.setConversationId(c.getString(c.getColumnIndex(MsgColumn.COLUMN_CONVERSATION_ID.key)));
        m.setConversationShortId(c.getLong(c.getColumnIndex(MsgColumn.COLUMN_CONVERSATION_SHORT_ID.key)));
        m.setConversationType(c.getInt(c.getColumnIndex(MsgColumn.COLUMN_CONVERSATION_TYPE.key)));
        m.setMsgType(c.getInt(c.getColumnIndex(MsgColumn.COLUMN_MSG_TYPE.key)));
        m.setCreatedAt(c.getLong(c.getColumnIndex(MsgColumn.COLUMN_CREATE_TIME.key)));
        m.setSender(c.getLong(c.getColumnIndex(MsgColumn.COLUMN_SENDER.key)));
        m.setSecSender(c.getString(c.getColumnIndex(MsgColumn.COLUMN_SEC_SENDER.key)));
        m.setContent(c.getString(c.getColumnIndex(MsgColumn.COLUMN_CONTENT.key)));
        m.setDeleted(c.getInt(c.getColumnIndex(MsgColumn.COLUMN_DELETED.key)));
        m.setMsgStatus(c.getInt(c.getColumnIndex(MsgColumn.COLUMN_MSG_STATUS.key)));
        m.setSvrStatus(c.getInt(c.getColumnIndex(MsgColumn.COLUMN_SVR_STATUS.key)));
        m.setReadStatus(c.getInt(c.getColumnIndex(MsgColumn.COLUMN_READ_STATUS.key)));
        m.setIndex(c.getLong(c.getColumnIndex(MsgColumn.COLUMN_INNER_INDEX.key)));
        m.setOrderIndex(c.getLong(c.getColumnIndex(MsgColumn.COLUMN_ORDER_INDEX.key)));
        m.setIndexInConversationV2(c.getLong(c.getColumnIndex(MsgColumn.COLUMN_INDEX_V2.key)));
        m.setVersion(c.getLong(c.getColumnIndex(MsgColumn.COLUMN_VERSION.key)));
        m.setExt(JsonMapCodec.fromJson(c.getString(c.getColumnIndex(MsgColumn.COLUMN_EXT.key))));
        m.setLocalExt(JsonMapCodec.fromJson(c.getString(c.getColumnIndex(MsgColumn.COLUMN_LOCAL_EXT.key))));
        return m;
    }
}
