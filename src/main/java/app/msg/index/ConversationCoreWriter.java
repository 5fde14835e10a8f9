package app.msg.index;

import android.content.ContentValues;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.im.model.Conversation;
import app.im.model.Message2;
import app.msg.index.db.DbCursor;
import app.msg.index.helper.CursorUtils;
import im.link.JsonMapCodec;
import im.link.LinkLog;
import im.metrics.ReportManager;
import im.session.base.ImContext;
import im.session.base.ImSession;
import imsdk.storage.wcdb.CursorWrapper;

/**
 * Reads and writes stored messages (the msg table, MsgColumn) and conversations (the
 * conversation_list table, ConversationColumn; core info and settings go to their own tables
 * through ImDatabaseDao). Failures are logged and reported, never thrown: lookups give null, 0 or
 * false.
 */
public class ConversationCoreWriter {

    /**
     * Columns of the conversation_list table: one row per conversation with the fields of
     * app.im.model.Conversation that are not kept elsewhere (core info, settings and members have
     * their own tables, the last message is read from msg). Flags are stored as 0/1; the local ext
     * as a JSON object of strings. The SQL names are the project's own.
     */
    public enum ConversationColumn {
        COLUMN_ID("conversation_id", "TEXT PRIMARY KEY"),
        COLUMN_SHORT_ID("short_id", "INTEGER"),
        COLUMN_TYPE("type", "INTEGER"),
        COLUMN_INBOX_TYPE("inbox_type", "INTEGER"),
        COLUMN_UPDATE_TIME("updated_time", "INTEGER"),
        COLUMN_LAST_MSG_INDEX("last_msg_index", "INTEGER"),
        COLUMN_MAX_INDEX_V2("max_index_v2", "INTEGER"),
        COLUMN_MEMBER_COUNT("member_count", "INTEGER"),
        COLUMN_BADGE_COUNT("badge_count", "INTEGER"),
        COLUMN_MIN_INDEX("min_index", "INTEGER"),
        COLUMN_READ_INDEX("read_index", "INTEGER"),
        COLUMN_MIN_INDEX_V2("min_index_v2", "INTEGER"),
        COLUMN_READ_INDEX_V2("read_index_v2", "INTEGER"),
        COLUMN_READ_BADGE_COUNT("read_badge_count", "INTEGER"),
        COLUMN_UNREAD_COUNT("unread_count", "INTEGER"),
        COLUMN_TICKET("ticket", "TEXT"),
        COLUMN_DRAFT_CONTENT("draft_content", "TEXT"),
        COLUMN_DRAFT_TIME("draft_time", "INTEGER"),
        COLUMN_LOCAL_INFO("local_info", "TEXT"),
        COLUMN_IS_MEMBER("is_member", "INTEGER"),
        COLUMN_IN_BOX("in_box", "INTEGER"),
        COLUMN_HAS_MORE("has_more", "INTEGER"),
        COLUMN_STRANGER("stranger", "INTEGER"),
        COLUMN_DISSOLVED("dissolved", "INTEGER");

        public String key;
        public String type;

        ConversationColumn(String key, String type) {
            this.key = key;
            this.type = type;
        }
    }

    // ---- messages ----

    /**
     * The values of the message's msg row, one per MsgColumn; ext and local ext as JSON.
     */
    public static ContentValues buildContentValues(Message2 message) {
        ContentValues values = new ContentValues();
        values.put(MsgColumn.COLUMN_UUID.key, message.getUuid());
        values.put(MsgColumn.COLUMN_SERVER_ID.key, message.getMsgId());
        values.put(MsgColumn.COLUMN_CONVERSATION_ID.key, message.getConversationId());
        values.put(MsgColumn.COLUMN_CONVERSATION_SHORT_ID.key, message.getConversationShortId());
        values.put(MsgColumn.COLUMN_CONVERSATION_TYPE.key, message.getConversationType());
        values.put(MsgColumn.COLUMN_MSG_TYPE.key, message.getMsgType());
        values.put(MsgColumn.COLUMN_CREATE_TIME.key, message.getCreatedAt());
        values.put(MsgColumn.COLUMN_SENDER.key, message.getSender());
        values.put(MsgColumn.COLUMN_SEC_SENDER.key, message.getSecSender());
        values.put(MsgColumn.COLUMN_CONTENT.key, message.getContent());
        values.put(MsgColumn.COLUMN_DELETED.key, message.getDeleted());
        values.put(MsgColumn.COLUMN_MSG_STATUS.key, message.getMsgStatus());
        values.put(MsgColumn.COLUMN_SVR_STATUS.key, message.getSvrStatus());
        values.put(MsgColumn.COLUMN_READ_STATUS.key, message.getReadStatus());
        values.put(MsgColumn.COLUMN_INNER_INDEX.key, message.getIndex());
        values.put(MsgColumn.COLUMN_ORDER_INDEX.key, message.getOrderIndex());
        values.put(MsgColumn.COLUMN_INDEX_V2.key, message.getIndexInConversationV2());
        values.put(MsgColumn.COLUMN_VERSION.key, message.getVersion());
        values.put(MsgColumn.COLUMN_EXT.key, JsonMapCodec.toJson(message.getExt()));
        values.put(MsgColumn.COLUMN_LOCAL_EXT.key, JsonMapCodec.toJson(message.getLocalExt()));
        return values;
    }

    /**
     * Logs the start of a new message's insert; the caller writes its msg row right after
     * (ImDatabaseDao.insertRow("msg", null, buildContentValues(message))) and logs the result.
     */
    public static void insertMessageRecord(Message2 message) {
        LinkLog.logDebug("IMMsgDao insertMessage begin, svrId:" + message.getMsgId() + ", uuid:" + message.getUuid()
                + ", cid:" + message.getConversationId());
    }

    /**
     * Rewrites the stored row of the message (matched by uuid) from its current fields. The v2
     * index is written only with updateIndexV2, so a stored one is otherwise kept; with
     * updateAttachments the message's attachment rows are replaced as well. The message's
     * properties, when it has any, are written too. True when the row was found and written (and
     * the attachments, when asked for, replaced).
     */
    public static boolean updateMessageRecord(Message2 message, boolean updateIndexV2, boolean updateAttachments) {
        if (message == null || TextUtils.isEmpty(message.getUuid())) {
            return false;
        }
        long start = System.currentTimeMillis();
        boolean result = false;
        try {
            ContentValues values = buildContentValues(message);
            values.remove(MsgColumn.COLUMN_UUID.key);
            if (!updateIndexV2) {
                values.remove(MsgColumn.COLUMN_INDEX_V2.key);
            }
            result = ImDatabaseDao.updateRows("msg", values, MsgColumn.COLUMN_UUID.key + "=?", new String[]{message.getUuid()}) > 0;
            if (result) {
                if (message.getPropertyItemListMap() != null && !message.getPropertyItemListMap().isEmpty()) {
                    ImDatabaseDao.updateMessageProperties(message);
                }
                if (updateAttachments && message.getAttachments() != null) {
                    result = ImDatabaseDao.deleteAttachments(message.getAttachments());
                }
            }
            ReportManager.getInstance().reportDbOpTime("updateMessage", start);
        } catch (Exception e) {
            LinkLog.logWithThrowable("imsdk", "IMMsgDao updateMessage ", e);
            ImDatabaseDao.reportException(e);
        }
        LinkLog.logDebug("IMMsgDao updateMessage, svrId:" + message.getMsgId() + ", uuid:" + message.getUuid() + ", result:" + result);
        return result;
    }

    /**
     * Stores the message: a message already stored under its uuid has its row rewritten
     * (updateMessageRecord with updateIndexV2 and updateAttachments), any other is inserted with its
     * mentions and attachments. True when the row (and attachments) were written; the listener of
     * stored messages (LinkCacheHolder, the search index) is told then.
     */
    public static boolean saveMessage(Message2 message, boolean updateIndexV2, boolean updateAttachments) {
        if (message == null || TextUtils.isEmpty(message.getUuid())) {
            return false;
        }
        app.im.chat.core.model.MessageChangeListener changes = im.session.internal.link.LinkCacheHolder.listener;
        if (getMessageByClientId(message.getUuid()) != null) {
            boolean updated = updateMessageRecord(message, updateIndexV2, updateAttachments);
            if (updated && changes != null) {
                changes.onMessageUpdated(message);
            }
            return updated;
        }
        insertMessageRecord(message);
        long rowId = ImDatabaseDao.insertRow("msg", null, buildContentValues(message));
        message.setRowId(rowId);
        boolean result = rowId >= 0;
        if (result) {
            ImDatabaseDao.upsertMention(message);
            if (message.getAttachments() != null && !message.getAttachments().isEmpty()) {
                result = ImDatabaseDao.insertAttachments(message.getAttachments());
            }
        }
        LinkLog.logDebug("IMMsgDao insertMessage, svrId:" + message.getMsgId() + ", uuid:" + message.getUuid() + ", result:" + result);
        if (result && changes != null) {
            changes.onMessageAdded(message);
        }
        return result;
    }

    /** The stored message with this server id, or null. */
    public static Message2 getMessageByServerId(long serverId) {
        return querySingleMessage(MsgColumn.COLUMN_SERVER_ID.key + "=?", new String[]{String.valueOf(serverId)}, "getMessageByServerId");
    }

    /** The stored message with this client id (uuid), or null for none or an empty id. */
    public static Message2 getMessageByClientId(String uuid) {
        if (TextUtils.isEmpty(uuid)) {
            return null;
        }
        return querySingleMessage(MsgColumn.COLUMN_UUID.key + "=?", new String[]{uuid}, "getMessageByClientId");
    }

    /**
     * The last message of the conversation: the not deleted message with server status 0 and the
     * highest order index (then the latest created). Null for none.
     */
    public static Message2 getLastMessage(String conversationId) {
        if (TextUtils.isEmpty(conversationId)) {
            return null;
        }
        return querySingleMessage(MsgColumn.COLUMN_CONVERSATION_ID.key + "=? and " + MsgColumn.COLUMN_DELETED.key + "=0 and "
                        + MsgColumn.COLUMN_SVR_STATUS.key + "=0 order by " + MsgColumn.COLUMN_ORDER_INDEX.key + " desc, "
                        + MsgColumn.COLUMN_CREATE_TIME.key + " desc",
                new String[]{conversationId}, "getLastMessage");
    }

    /**
     * The highest index in the conversation among its stored messages with server status 0 (the
     * ones that can be the last message); 0 for none.
     */
    public static long getLastMessageIndex(String conversationId) {
        return queryLong("select max(" + MsgColumn.COLUMN_INNER_INDEX.key + ") from msg where " + MsgColumn.COLUMN_CONVERSATION_ID.key
                + "=? and " + MsgColumn.COLUMN_SVR_STATUS.key + "=0", conversationId, "getLastMessageIndex");
    }

    /** The highest v2 index among the conversation's stored messages; 0 for none. */
    public static long getMaxIndexV2(String conversationId) {
        return queryLong("select max(" + MsgColumn.COLUMN_INDEX_V2.key + ") from msg where " + MsgColumn.COLUMN_CONVERSATION_ID.key
                + "=?", conversationId, "getMaxIndexV2");
    }

    /** The lowest index among the conversation's stored messages; 0 for none. */
    public static long getMinMessageIndex(String conversationId) {
        return queryLong("select min(" + MsgColumn.COLUMN_INNER_INDEX.key + ") from msg where " + MsgColumn.COLUMN_CONVERSATION_ID.key
                + "=?", conversationId, "getMinMessageIndex");
    }

    /**
     * The conversation's unread count. Once the server's read badge count was applied
     * (isReadBadgeCountUpdated), it is the badge count minus the read badge count, at least 0.
     * Otherwise it counts the stored messages marked unread (read status 0, decided per message
     * when it was stored) that are not deleted, not the user's own and above the read index.
     */
    public static int getUnreadCount(Conversation conversation) {
        if (conversation == null || TextUtils.isEmpty(conversation.getConversationId())) {
            return 0;
        }
        if (conversation.isReadBadgeCountUpdated()) {
            return (int) Math.max(0L, conversation.getBadgeCount() - conversation.getReadBadgeCount());
        }
        long start = System.currentTimeMillis();
        int count = 0;
        DbCursor cursor = null;
        try {
            // The user's own messages never count (with no session none is the user's own).
            ImSession session = ImContext.getInstance().session;
            String sql = "select count(*) from msg where " + MsgColumn.COLUMN_CONVERSATION_ID.key + "=? and "
                    + MsgColumn.COLUMN_INNER_INDEX.key + ">? and " + MsgColumn.COLUMN_READ_STATUS.key + "=0 and "
                    + MsgColumn.COLUMN_DELETED.key + "=0"
                    + (session != null ? " and " + MsgColumn.COLUMN_SENDER.key + "!=" + session.getCurrentUserId() : "");
            cursor = ImDatabaseDao.rawQuery(sql, new String[]{conversation.getConversationId(), String.valueOf(conversation.getReadIndex())});
            if (cursor != null) {
                CursorWrapper c = (CursorWrapper) cursor;
                if (c.moveToFirst()) {
                    count = c.getInt(0);
                }
            }
            ReportManager.getInstance().reportDbOpTime("getUnreadCount", start);
        } catch (Exception e) {
            LinkLog.logWithThrowable("imsdk", "IMMsgDao getUnreadCount ", e);
            ImDatabaseDao.reportException(e);
        } finally {
            CursorUtils.closeCursor(cursor);
        }
        return count;
    }

    /**
     * The first message the query "select rowid,* from msg where <where> limit 1" finds, with its
     * properties and attachments; null for none or a failed query.
     */
    private static Message2 querySingleMessage(String where, String[] args, String tag) {
        long start = System.currentTimeMillis();
        Message2 message = null;
        DbCursor cursor = null;
        try {
            cursor = ImDatabaseDao.rawQuery("select rowid,* from msg where " + where + " limit 1", args);
            if (cursor != null) {
                CursorWrapper c = (CursorWrapper) cursor;
                if (c.moveToFirst()) {
                    message = readMessage(c);
                }
            }
            ReportManager.getInstance().reportDbOpTime(tag, start);
        } catch (Exception e) {
            LinkLog.logWithThrowable("imsdk", "IMMsgDao " + tag, e);
            ImDatabaseDao.reportException(e);
        } finally {
            CursorUtils.closeCursor(cursor);
        }
        if (message != null) {
            ImDatabaseDao.fillMessageProperties(message);
            message.setAttachments(ImDatabaseDao.getAttachments(message.getUuid()));
        }
        return message;
    }

    /** The first column of the first row of a one-argument query as a long; 0 for none. */
    private static long queryLong(String sql, String arg, String tag) {
        if (TextUtils.isEmpty(arg)) {
            return 0L;
        }
        long start = System.currentTimeMillis();
        long result = 0L;
        DbCursor cursor = null;
        try {
            cursor = ImDatabaseDao.rawQuery(sql, new String[]{arg});
            if (cursor != null) {
                CursorWrapper c = (CursorWrapper) cursor;
                if (c.moveToFirst()) {
                    result = c.getLong(0);
                }
            }
            ReportManager.getInstance().reportDbOpTime(tag, start);
        } catch (Exception e) {
            LinkLog.logWithThrowable("imsdk", "IMMsgDao " + tag, e);
            ImDatabaseDao.reportException(e);
        } finally {
            CursorUtils.closeCursor(cursor);
        }
        return result;
    }

    // ---- conversations ----

    /** Writes the conversation: inserted when its id is not stored yet, else updated with its info. */
    public static boolean saveConversation(Conversation conversation) {
        return hasConversationId(conversation.getConversationId())
                ? updateConversation(conversation, true) : insertConversation(conversation);
    }

    /** Whether conversation_list holds a row for this id. */
    public static boolean hasConversationId(String conversationId) {
        if (TextUtils.isEmpty(conversationId)) {
            return false;
        }
        return hasConversationRow(ConversationColumn.COLUMN_ID.key + "=?", conversationId, "hasConversationId");
    }

    /** Whether conversation_list holds a row for this short id. */
    public static boolean hasConversationShortId(long shortId) {
        return hasConversationRow(ConversationColumn.COLUMN_SHORT_ID.key + "=?", String.valueOf(shortId), "hasConversationShortId");
    }

    private static boolean hasConversationRow(String where, String arg, String tag) {
        boolean found = false;
        DbCursor cursor = null;
        try {
            cursor = ImDatabaseDao.rawQuery("select " + ConversationColumn.COLUMN_ID.key + " from conversation_list where " + where
                    + " limit 1", new String[]{arg});
            if (cursor != null) {
                found = ((CursorWrapper) cursor).moveToFirst();
            }
        } catch (Exception e) {
            LinkLog.logWithThrowable("imsdk", "IMConversationDao " + tag, e);
            ImDatabaseDao.reportException(e);
        } finally {
            CursorUtils.closeCursor(cursor);
        }
        return found;
    }

    /**
     * The stored conversation: its conversation_list row with core info, settings, member ids, last
     * message and unread self-mentions. Null for an empty id, no row or a failed query.
     */
    public static Conversation loadConversation(String conversationId) {
        if (TextUtils.isEmpty(conversationId)) {
            return null;
        }
        long start = System.currentTimeMillis();
        Conversation conversation = null;
        DbCursor cursor = null;
        try {
            cursor = ImDatabaseDao.rawQuery("select * from conversation_list where " + ConversationColumn.COLUMN_ID.key + "=?",
                    new String[]{conversationId});
            if (cursor != null) {
                CursorWrapper c = (CursorWrapper) cursor;
                if (c.moveToFirst()) {
                    conversation = readConversation(c);
                }
            }
        } catch (Exception e) {
            LinkLog.logWithThrowable("imsdk", "IMConversationDao getConversation ", e);
            ImDatabaseDao.reportException(e);
        } finally {
            CursorUtils.closeCursor(cursor);
        }
        if (conversation != null) {
            conversation.setCoreInfo(ImDatabaseDao.getConversationById(conversationId));
            conversation.setSettingInfo(ImDatabaseDao.getConversationSettingById(conversationId));
            conversation.setMemberIds(ImDatabaseDao.getMemberIds(conversationId));
            conversation.setLastMessage(getLastMessage(conversationId));
            conversation.setUnreadSelfMentionedMessages(ImDatabaseDao.getUnreadSelfMentionedMsg(conversationId, conversation.getReadIndex()));
            ReportManager.getInstance().reportDbOpTime("getConversation", start);
        }
        return conversation;
    }

    /** Sets the stored conversation's updated time; false when no row was changed. */
    public static boolean updateTimestamp(String conversationId, long time) {
        ContentValues values = new ContentValues();
        values.put(ConversationColumn.COLUMN_UPDATE_TIME.key, time);
        return ImDatabaseDao.updateRows("conversation_list", values, ConversationColumn.COLUMN_ID.key + "=?",
                new String[]{conversationId}) > 0;
    }

    /** The stored conversation with this short id (see loadConversation); null for none. */
    public static Conversation loadConversationByShortId(long shortId) {
        String conversationId = null;
        DbCursor cursor = null;
        try {
            cursor = ImDatabaseDao.rawQuery("select " + ConversationColumn.COLUMN_ID.key + " from conversation_list where "
                    + ConversationColumn.COLUMN_SHORT_ID.key + "=? limit 1", new String[]{String.valueOf(shortId)});
            if (cursor != null) {
                CursorWrapper c = (CursorWrapper) cursor;
                if (c.moveToFirst()) {
                    conversationId = c.getString(0);
                }
            }
        } catch (Exception e) {
            LinkLog.logWithThrowable("imsdk", "IMConversationDao getConversationByShortId ", e);
            ImDatabaseDao.reportException(e);
        } finally {
            CursorUtils.closeCursor(cursor);
        }
        return loadConversation(conversationId);
    }

    /**
     * Inserts the conversation's conversation_list row, then its core info and settings when it
     * has them. True when the row was inserted (false for an id already stored).
     */
    public static boolean insertConversation(Conversation conversation) {
        if (conversation == null || TextUtils.isEmpty(conversation.getConversationId())) {
            return false;
        }
        long start = System.currentTimeMillis();
        boolean result = ImDatabaseDao.insertRow("conversation_list", null, buildConversationValues(conversation)) >= 0;
        if (result) {
            writeInfo(conversation);
        }
        ReportManager.getInstance().reportDbOpTime("insertConversation", start);
        LinkLog.logDebug("IMConversationDao insertConversation, cid:" + conversation.getConversationId() + ", result:" + result);
        return result;
    }

    /**
     * Rewrites the conversation's conversation_list row from its fields; with withInfo its core
     * info and settings are written too. True when the row was found and written.
     */
    public static boolean updateConversation(Conversation conversation, boolean withInfo) {
        if (conversation == null || TextUtils.isEmpty(conversation.getConversationId())) {
            return false;
        }
        long start = System.currentTimeMillis();
        ContentValues values = buildConversationValues(conversation);
        values.remove(ConversationColumn.COLUMN_ID.key);
        boolean result = ImDatabaseDao.updateRows("conversation_list", values, ConversationColumn.COLUMN_ID.key + "=?",
                new String[]{conversation.getConversationId()}) > 0;
        if (result && withInfo) {
            writeInfo(conversation);
        }
        ReportManager.getInstance().reportDbOpTime("updateConversation", start);
        LinkLog.logDebug("IMConversationDao updateConversation, cid:" + conversation.getConversationId() + ", result:" + result);
        return result;
    }

    /** Writes the read index of the conversation's conversation_list row. True when the row was found. */
    public static boolean updateReadIndex(String conversationId, long readIndex) {
        if (TextUtils.isEmpty(conversationId)) {
            return false;
        }
        long start = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put(ConversationColumn.COLUMN_READ_INDEX.key, readIndex);
        boolean result = ImDatabaseDao.updateRows("conversation_list", values, ConversationColumn.COLUMN_ID.key + "=?",
                new String[]{conversationId}) > 0;
        ReportManager.getInstance().reportDbOpTime("updateReadIndex", start);
        LinkLog.logDebug("IMConversationDao updateReadIndex, cid:" + conversationId + ", readIndex:" + readIndex + ", result:" + result);
        return result;
    }

    private static void writeInfo(Conversation conversation) {
        if (conversation.getCoreInfo() != null) {
            ImDatabaseDao.insertOrUpdateConversation(conversation.getCoreInfo());
        }
        if (conversation.getSettingInfo() != null) {
            ImDatabaseDao.insertOrUpdateConversationSetting(conversation.getSettingInfo());
        }
    }

    private static ContentValues buildConversationValues(Conversation c) {
        ContentValues values = new ContentValues();
        values.put(ConversationColumn.COLUMN_ID.key, c.getConversationId());
        values.put(ConversationColumn.COLUMN_SHORT_ID.key, c.getConversationShortId());
        values.put(ConversationColumn.COLUMN_TYPE.key, c.getConversationType());
        values.put(ConversationColumn.COLUMN_INBOX_TYPE.key, c.getInboxType());
        values.put(ConversationColumn.COLUMN_UPDATE_TIME.key, c.getUpdatedTime());
        values.put(ConversationColumn.COLUMN_LAST_MSG_INDEX.key, c.getLastMessageIndex());
        values.put(ConversationColumn.COLUMN_MAX_INDEX_V2.key, c.getMaxIndexV2());
        values.put(ConversationColumn.COLUMN_MEMBER_COUNT.key, c.getMemberCount());
        values.put(ConversationColumn.COLUMN_BADGE_COUNT.key, c.getBadgeCount());
        values.put(ConversationColumn.COLUMN_MIN_INDEX.key, c.getMinIndex());
        values.put(ConversationColumn.COLUMN_READ_INDEX.key, c.getReadIndex());
        values.put(ConversationColumn.COLUMN_MIN_INDEX_V2.key, c.getMinIndexV2());
        values.put(ConversationColumn.COLUMN_READ_INDEX_V2.key, c.getReadIndexV2());
        values.put(ConversationColumn.COLUMN_READ_BADGE_COUNT.key, c.getReadBadgeCount());
        values.put(ConversationColumn.COLUMN_UNREAD_COUNT.key, c.getUnreadCount());
        values.put(ConversationColumn.COLUMN_TICKET.key, c.getTicket());
        values.put(ConversationColumn.COLUMN_DRAFT_CONTENT.key, c.getDraftContent());
        values.put(ConversationColumn.COLUMN_DRAFT_TIME.key, c.getDraftTime());
        values.put(ConversationColumn.COLUMN_LOCAL_INFO.key, JsonMapCodec.toJson(c.getLocalExt()));
        values.put(ConversationColumn.COLUMN_IS_MEMBER.key, c.isMember() ? 1 : 0);
        values.put(ConversationColumn.COLUMN_IN_BOX.key, c.isInBox() ? 1 : 0);
        values.put(ConversationColumn.COLUMN_HAS_MORE.key, c.isHasMore() ? 1 : 0);
        values.put(ConversationColumn.COLUMN_STRANGER.key, c.isStranger() ? 1 : 0);
        values.put(ConversationColumn.COLUMN_DISSOLVED.key, c.isDissolved() ? 1 : 0);
        return values;
    }

    private static Conversation readConversation(CursorWrapper c) {
        Conversation conversation = new Conversation();
        conversation.setConversationId(c.getString(c.getColumnIndex(ConversationColumn.COLUMN_ID.key)));
        conversation.setConversationShortId(c.getLong(c.getColumnIndex(ConversationColumn.COLUMN_SHORT_ID.key)));
        conversation.setConversationType(c.getInt(c.getColumnIndex(ConversationColumn.COLUMN_TYPE.key)));
        conversation.setInboxType(c.getInt(c.getColumnIndex(ConversationColumn.COLUMN_INBOX_TYPE.key)));
        conversation.setUpdatedTime(c.getLong(c.getColumnIndex(ConversationColumn.COLUMN_UPDATE_TIME.key)));
        conversation.setLastMessageIndex(c.getLong(c.getColumnIndex(ConversationColumn.COLUMN_LAST_MSG_INDEX.key)));
        conversation.setMaxIndexV2(c.getLong(c.getColumnIndex(ConversationColumn.COLUMN_MAX_INDEX_V2.key)));
        conversation.setMemberCount(c.getInt(c.getColumnIndex(ConversationColumn.COLUMN_MEMBER_COUNT.key)));
        conversation.setBadgeCount(c.getLong(c.getColumnIndex(ConversationColumn.COLUMN_BADGE_COUNT.key)));
        conversation.setMinIndex(c.getLong(c.getColumnIndex(ConversationColumn.COLUMN_MIN_INDEX.key)));
        conversation.setReadIndex(c.getLong(c.getColumnIndex(ConversationColumn.COLUMN_READ_INDEX.key)));
        conversation.setMinIndexV2(c.getLong(c.getColumnIndex(ConversationColumn.COLUMN_MIN_INDEX_V2.key)));
        conversation.setReadIndexV2(c.getLong(c.getColumnIndex(ConversationColumn.COLUMN_READ_INDEX_V2.key)));
        conversation.setReadBadgeCount(c.getLong(c.getColumnIndex(ConversationColumn.COLUMN_READ_BADGE_COUNT.key)));
        conversation.setUnreadCount(c.getLong(c.getColumnIndex(ConversationColumn.COLUMN_UNREAD_COUNT.key)));
        conversation.setTicket(c.getString(c.getColumnIndex(ConversationColumn.COLUMN_TICKET.key)));
        conversation.setDraftContent(c.getString(c.getColumnIndex(ConversationColumn.COLUMN_DRAFT_CONTENT.key)));
        conversation.setDraftTime(c.getLong(c.getColumnIndex(ConversationColumn.COLUMN_DRAFT_TIME.key)));
        conversation.setLocalExt(JsonMapCodec.fromJson(c.getString(c.getColumnIndex(ConversationColumn.COLUMN_LOCAL_INFO.key))));
        conversation.setIsMember(c.getInt(c.getColumnIndex(ConversationColumn.COLUMN_IS_MEMBER.key)) == 1);
        conversation.setInBox(c.getInt(c.getColumnIndex(ConversationColumn.COLUMN_IN_BOX.key)) == 1);
        conversation.setHasMore(c.getInt(c.getColumnIndex(ConversationColumn.COLUMN_HAS_MORE.key)) == 1);
        conversation.setStranger(c.getInt(c.getColumnIndex(ConversationColumn.COLUMN_STRANGER.key)) == 1);
        conversation.setDissolved(c.getInt(c.getColumnIndex(ConversationColumn.COLUMN_DISSOLVED.key)) == 1);
        return conversation;
    }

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
     * Appends the message of each of the cursor's remaining rows to out; close: the cursor is
     * closed afterwards.
     */
    public static void readMessages(DbCursor cursor, List<Message2> out, boolean close) {
        try {
            CursorWrapper c = (CursorWrapper) cursor;
            while (c.moveToNext()) {
                out.add(readMessage(c));
            }
        } finally {
            if (close) {
                CursorUtils.close(cursor);
            }
        }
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
