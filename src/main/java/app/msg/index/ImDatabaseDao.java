/*
 * Static helpers that store and load an IM client's conversations, members, settings, key-value
 * pairs, message properties, mentions, attachments and read indexes in a local SQLite database,
 * plus wire and logging utilities. Every database wrapper fetches the connection from CursorUtils,
 * brackets the platform call with ReportManager start, success or failure reports, and turns
 * exceptions into a logged report and a sentinel return such as null, false or -1. Multi-row
 * writes run between beginTransaction and endTransaction, which share the connection's transaction
 * state. Cursor mappers and statement binders are paired with the SQL builders, so column counts
 * and bind positions must stay in step.
 */
package app.msg.index;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.bytedance.bdauditsdkbase.NetworkTypeHelper;
import com.bytedance.bdauditsdkbase.PermissionUtil;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.MessageType;

import app.im.LastMessageSkipHandler;
import app.im.model.Conversation;
import app.im.model.Conversation2;
import app.im.model.ConversationManager;
import app.im.model.ConversationMember;
import app.im.model.ConversationSetting;
import app.im.model.Message2;
import app.im.model.MsgAttachment;
import app.im.model.MsgProperty;
import app.im.model.ParticipantIndexInfo;
import app.im.proto.request.ConversationMessage;
import app.im.proto.request.ExtInfo;
import app.im.proto.request.ImRequest;
import app.im.proto.request.ImResponse;
import app.im.request.ErrorCodeException;
import app.im.request.RequestItem;
import app.msg.index.helper.CursorUtils;
import app.msg.index.notify.MemberChangeNotifier;
import app.msg.index.notify.table.MemberNotifyColumn;
import app.msg.index.db.DbConnection;
import app.msg.index.db.DbCursor;
import app.msg.index.db.DbStatement;
import app.util.CommonUtils;
import im.link.ConfigHolder;
import im.link.ImUtils;
import im.link.JsonMapCodec;
import im.link.LinkLog;
import im.metrics.ReportManager;
import im.monitor.ExceptionReport;
import im.monitor.MonitorEvent;
import im.session.base.ConversationType;
import im.session.base.ImBridge;
import im.session.base.ImContext.ImConfig;
import im.session.base.ImContext;
import imsdk.storage.wcdb.CursorWrapper;
import imsdk.storage.wcdb.SQLiteDatabaseWrapper;
import imsdk.storage.wcdb.SQLiteStatementWrapper;
import ui.image.ImageLoader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import net.jpountz.lz4.LZ4Exception;
import net.jpountz.lz4.LZ4Factory;

import org.json.JSONObject;

/**
 * Holds no fields; every method is static and looks the connection up again on each call, so a
 * missing database shows up as a null connection inside each method rather than as stale state
 * here. The cursor-mapping helpers never close the cursors handed to them; the query methods close
 * their own in finally blocks.
 */
public class ImDatabaseDao {


    /**
     * Reads the row the cursor is already on; callers such as getAttachments move the cursor
     * first. Each column index is looked up by name on every call, which cursorToAttachmentList
     * avoids by resolving them once. The cast means the DbCursor must be a CursorWrapper,
     * otherwise a ClassCastException is thrown.
     */
    public static MsgAttachment cursorToAttachment(DbCursor cursor) {
        MsgAttachment info = new MsgAttachment();
        CursorWrapper c = (CursorWrapper) cursor;
        String uuid = c.getString(c.getColumnIndex(AttachmentColumn.COLUMN_UUID.key));
        info.setMsgUuid(uuid);
        String localUri = c.getString(c.getColumnIndex(AttachmentColumn.COLUMN_LOCAL_URI.key));
        info.setLocalPath(localUri);
        String remoteUri = c.getString(c.getColumnIndex(AttachmentColumn.COLUMN_REMOTE_URI.key));
        info.setRemoteUrl(remoteUri);
        int index = c.getInt(c.getColumnIndex(AttachmentColumn.COLUMN_INDEX.key));
        info.setIndex(index);
        long size = c.getLong(c.getColumnIndex(AttachmentColumn.COLUMN_SIZE.key));
        info.setLength(size);
        String type = c.getString(c.getColumnIndex(AttachmentColumn.COLUMN_TYPE.key));
        info.setType(type);
        String ext = c.getString(c.getColumnIndex(AttachmentColumn.COLUMN_EXT.key));
        info.setExtStr(ext);
        int status = c.getInt(c.getColumnIndex(AttachmentColumn.COLUMN_STATUS.key));
        info.setStatus(status);
        String hash = c.getString(c.getColumnIndex(AttachmentColumn.COLUMN_HASH.key));
        info.setHash(hash);
        String displayType = c.getString(c.getColumnIndex(AttachmentColumn.COLUMN_DISPLAY_TYPE.key));
        info.setDisplayType(displayType);
        String mimeType = c.getString(c.getColumnIndex(AttachmentColumn.COLUMN_MIME_TYPE.key));
        info.setMimeType(mimeType);
        String uploadUri = c.getString(c.getColumnIndex(AttachmentColumn.COLUMN_UPLOAD_URI.key));
        // A null or empty upload_uri leaves the attachment's upload Uri unset instead of parsing
        // empty text into a Uri.
        if (!TextUtils.isEmpty(uploadUri)) {
            info.setUploadUri(Uri.parse(uploadUri));
        }
        return info;
    }

    /**
     * Inserts each attachment as its own row through insertRow, with no transaction opened here,
     * and counts the inserts that returned a row id of zero or more. It returns true only when
     * that count equals the list size; null or empty input returns true with nothing written. Each
     * element is dereferenced, which is why deleteAttachments strips null entries before calling
     * it.
     */
    public static boolean insertAttachments(List<MsgAttachment> localAttachments) {
        if (localAttachments == null || localAttachments.isEmpty()) {
            return true;
        }
        int count = 0;
        for (MsgAttachment info : localAttachments) {
            ContentValues values = new ContentValues();
            values.put(AttachmentColumn.COLUMN_UUID.key, info.getMsgUuid());
            values.put(AttachmentColumn.COLUMN_LOCAL_URI.key, info.getLocalPath());
            values.put(AttachmentColumn.COLUMN_REMOTE_URI.key, info.getRemoteUrl());
            values.put(AttachmentColumn.COLUMN_HASH.key, info.getHash());
            values.put(AttachmentColumn.COLUMN_INDEX.key, info.getIndex());
            values.put(AttachmentColumn.COLUMN_EXT.key, info.getExtStr());
            values.put(AttachmentColumn.COLUMN_STATUS.key, info.getStatus());
            values.put(AttachmentColumn.COLUMN_TYPE.key, info.getType());
            values.put(AttachmentColumn.COLUMN_SIZE.key, info.getLength());
            values.put(AttachmentColumn.COLUMN_DISPLAY_TYPE.key, info.getDisplayType());
            values.put(AttachmentColumn.COLUMN_MIME_TYPE.key, info.getMimeType());
            // Without an upload Uri the column is left out of the ContentValues, so the database
            // fills it with its column default rather than an empty string.
            if (info.getUploadUri() != null) {
                values.put(AttachmentColumn.COLUMN_UPLOAD_URI.key, info.getUploadUri().toString());
            }
            // insertRow gives -1 on every failure path, so any other value counts as stored.
            // Example: three attachments where the second insert fails give count 2, not 3, and
            // the method returns false while the first and third rows stay in the table.
            long ret = insertRow("attchment", null, values);
            if (ret >= 0) {
                count++;
            }
        }
        if (count != localAttachments.size()) {
            return false;
        }
        return true;
    }

    /**
     * Fills the twelve positional parameters of the replace statement that
     * insertOrUpdateConversation builds from the first twelve ConversationCoreColumn values.
     * Bindings are cleared first so a reused statement carries nothing over. Null strings become
     * empty strings because SQLiteStatement.bindString does not accept null. The positions are
     * literal numbers, not derived from the col variable, so any change to the column order or
     * count has to be matched here by hand. A null statement returns without binding.
     */
    public static void bindConversation(DbStatement statement, Conversation2 conversation) {
        if (statement == null) {
            return;
        }

        SQLiteStatementWrapper dbStatement = (SQLiteStatementWrapper) statement;
        dbStatement.statement.clearBindings();
        ConversationCoreColumn col = ConversationCoreColumn.COLUMN_ID;
        dbStatement.statement.bindString(1, conversation.getConversationId() == null ? "" : conversation.getConversationId());
        col = ConversationCoreColumn.COLUMN_VERSION;
        dbStatement.statement.bindLong(2, conversation.getVersion());
        col = ConversationCoreColumn.COLUMN_NAME;
        dbStatement.statement.bindString(3, conversation.getName() == null ? "" : conversation.getName());
        col = ConversationCoreColumn.COLUMN_ICON;
        dbStatement.statement.bindString(5, conversation.getIcon() == null ? "" : conversation.getIcon());
        col = ConversationCoreColumn.COLUMN_DESC;
        dbStatement.statement.bindString(4, conversation.getDesc() == null ? "" : conversation.getDesc());
        col = ConversationCoreColumn.COLUMN_NOTICE;
        dbStatement.statement.bindString(6, conversation.getNotice() == null ? "" : conversation.getNotice());
        col = ConversationCoreColumn.COLUMN_OWNER_ID;
        dbStatement.statement.bindLong(7, conversation.getOwner());
        col = ConversationCoreColumn.COLUMN_SEC_OWNER;
        dbStatement.statement.bindString(8, conversation.getSecOwner() == null ? "" : conversation.getSecOwner());
        col = ConversationCoreColumn.COLUMN_SILENT;
        dbStatement.statement.bindLong(9, conversation.getSilent());
        col = ConversationCoreColumn.COLUMN_SILENT_NORMAL_ONLY;
        dbStatement.statement.bindLong(10, conversation.getSilentNormalOnly());
        col = ConversationCoreColumn.COLUMN_MODE;
        dbStatement.statement.bindLong(11, conversation.getMode());
        col = ConversationCoreColumn.COLUMN_EXT;
        dbStatement.statement.bindString(12, conversation.getExtStr() == null ? "" : conversation.getExtStr());
    }

    /**
     * Binds the eight parameters of the replace statement insertOrUpdateConversationSetting builds
     * from the first eight ConversationSettingColumn values, with the same clear-then-bind order
     * and null-to-empty rule as bindConversation. Positions are literals and must follow the
     * column order of that statement.
     */
    public static void bindConversationSetting(DbStatement statement, ConversationSetting setting) {
        if (statement == null) {
            return;
        }

        SQLiteStatementWrapper dbStatement = (SQLiteStatementWrapper) statement;
        dbStatement.statement.clearBindings();
        ConversationSettingColumn col = ConversationSettingColumn.COLUMN_ID;
        dbStatement.statement.bindString(1, setting.getConversationId() == null ? "" : setting.getConversationId());
        col = ConversationSettingColumn.COLUMN_VERSION;
        dbStatement.statement.bindLong(2, setting.getVersion());
        col = ConversationSettingColumn.COLUMN_STICK_TOP;
        dbStatement.statement.bindLong(3, setting.getStickTop());
        col = ConversationSettingColumn.COLUMN_MUTE;
        dbStatement.statement.bindLong(4, setting.getMute());
        col = ConversationSettingColumn.COLUMN_EXT;
        dbStatement.statement.bindString(5, setting.getExtStr() == null ? "" : setting.getExtStr());
        col = ConversationSettingColumn.COLUMN_FAVORITE;
        dbStatement.statement.bindLong(6, setting.getFavor());
        col = ConversationSettingColumn.COLUMN_SET_TOP_TIME;
        dbStatement.statement.bindLong(7, setting.getSetTopTime());
        col = ConversationSettingColumn.COLUMN_SET_FAVORITE_TIME;
        dbStatement.statement.bindLong(8, setting.getSetFavoriteTime());
    }

    /**
     * Binds the eleven values of the insert-or-ignore statement in updateMessageProperties, which
     * names no columns, so positions follow the table's own column order. Bindings are not cleared
     * here, but all eleven positions are rebound on each call, so no value from the previous
     * property survives. An empty uuid returns without binding; updateMessageProperties copies the
     * uuid from a message it has already checked is non-empty.
     */
    public static void bindMsgProperty(DbStatement dbStatement1, MsgProperty pro) {
        if (dbStatement1 == null) {
            return;
        }

        if (TextUtils.isEmpty(pro.msgUuid)) {
            return;
        }
        MsgPropertyColumn col = MsgPropertyColumn.COLUMN_MSG_UUID;
        SQLiteStatementWrapper dbStatement = (SQLiteStatementWrapper) dbStatement1;
        dbStatement.statement.bindString(1, pro.msgUuid == null ? "" : pro.msgUuid);
        col = MsgPropertyColumn.COLUMN_CONVERSATION_ID;
        dbStatement.statement.bindString(2, pro.conversationId == null ? "" : pro.conversationId);
        col = MsgPropertyColumn.COLUMN_KEY;
        dbStatement.statement.bindString(3, pro.key == null ? "" : pro.key);
        col = MsgPropertyColumn.COLUMN_IDEMPOTENT_ID;
        dbStatement.statement.bindString(4, pro.idempotent_id == null ? "" : pro.idempotent_id);
        col = MsgPropertyColumn.COLUMN_SENDER;
        dbStatement.statement.bindLong(5, pro.uid);
        col = MsgPropertyColumn.COLUMN_SENDER_SEC;
        dbStatement.statement.bindString(6, pro.sec_uid == null ? "" : pro.sec_uid);
        col = MsgPropertyColumn.COLUMN_CREATE_TIME;
        dbStatement.statement.bindLong(7, pro.create_time);
        col = MsgPropertyColumn.COLUMN_VALUE;
        dbStatement.statement.bindString(8, pro.value == null ? "" : pro.value);
        col = MsgPropertyColumn.COLUMN_DELETED;
        dbStatement.statement.bindLong(9, pro.deleted);
        col = MsgPropertyColumn.COLUMN_VERSION;
        dbStatement.statement.bindLong(10, pro.version);
        col = MsgPropertyColumn.COLUMN_STATUS;
        dbStatement.statement.bindLong(11, pro.status);
    }

    /**
     * Maps the current row of a msg_property_new query. Rows whose deleted field is set are still
     * returned here; fillMessageProperties filters them out after calling this once per row.
     */
    public static MsgProperty cursorToMsgProperty(DbCursor cursor) {
        MsgProperty pro = new MsgProperty();
        CursorWrapper cursorWrapper = (CursorWrapper) cursor;
        pro.msgUuid = cursorWrapper.getString(cursorWrapper.getColumnIndex(MsgPropertyColumn.COLUMN_MSG_UUID.key));
        pro.conversationId = cursorWrapper.getString(cursorWrapper.getColumnIndex(MsgPropertyColumn.COLUMN_CONVERSATION_ID.key));
        pro.uid = cursorWrapper.getLong(cursorWrapper.getColumnIndex(MsgPropertyColumn.COLUMN_SENDER.key));
        pro.sec_uid = cursorWrapper.getString(cursorWrapper.getColumnIndex(MsgPropertyColumn.COLUMN_SENDER_SEC.key));
        pro.create_time = cursorWrapper.getLong(cursorWrapper.getColumnIndex(MsgPropertyColumn.COLUMN_CREATE_TIME.key));
        pro.idempotent_id = cursorWrapper.getString(cursorWrapper.getColumnIndex(MsgPropertyColumn.COLUMN_IDEMPOTENT_ID.key));
        pro.key = cursorWrapper.getString(cursorWrapper.getColumnIndex(MsgPropertyColumn.COLUMN_KEY.key));
        pro.value = cursorWrapper.getString(cursorWrapper.getColumnIndex(MsgPropertyColumn.COLUMN_VALUE.key));
        pro.version = cursorWrapper.getLong(cursorWrapper.getColumnIndex(MsgPropertyColumn.COLUMN_VERSION.key));
        pro.status = cursorWrapper.getInt(cursorWrapper.getColumnIndex(MsgPropertyColumn.COLUMN_STATUS.key));
        pro.deleted = cursorWrapper.getInt(cursorWrapper.getColumnIndex(MsgPropertyColumn.COLUMN_DELETED.key));
        return pro;
    }

    /**
     * Binds the five values of the replace statement upsertMention builds from the first five
     * ConversationCache values: uuid, conversation id, mention ids, sender and created time. The
     * id list is stored as one string joined by ImUtils.joinList with a comma separator, and
     * getUnreadSelfMentionedMsg reads it back from the same column. Bindings are not cleared, but
     * all five positions are set on every call.
     */
    public static void bindMention(DbStatement statement, Message2 m, List<Long> ids) {
        if (statement == null) {
            return;
        }
        SQLiteStatementWrapper dbStatement = (SQLiteStatementWrapper) statement;
        ConversationCache col = ConversationCache.COLUMN_UUID;
        dbStatement.statement.bindString(1, m.getUuid() == null ? "" : m.getUuid());
        col = ConversationCache.COLUMN_CONVERSATION_ID;
        dbStatement.statement.bindString(2, m.getConversationId() == null ? "" : m.getConversationId());
        col = ConversationCache.COLUMN_IDS_STR;
        dbStatement.statement.bindString(3, ImUtils.joinList(ids, ","));
        col = ConversationCache.COLUMN_SENDER_ID;
        dbStatement.statement.bindLong(4, m.getSender());
        col = ConversationCache.COLUMN_CREATED_TIME;
        dbStatement.statement.bindLong(5, m.getCreatedAt());
    }

    /**
     * Resolves every column index once and then reads rows with moveToNext, so a fresh cursor
     * yields all rows while a cursor already moved forward yields only the rest. A null cursor
     * gives null and a cursor with no rows gives an empty list; the cursor stays open for the
     * caller to close.
     */
    public static List<MsgProperty> cursorToMsgPropertyList(DbCursor cursor) {
        if (cursor == null) {
            return null;
        }

        List<MsgProperty> mpList = new ArrayList<MsgProperty>();
        CursorWrapper cursorWrapper = (CursorWrapper) cursor;
        int idxUuid = cursorWrapper.getColumnIndex(MsgPropertyColumn.COLUMN_MSG_UUID.key);
        int idxCid = cursorWrapper.getColumnIndex(MsgPropertyColumn.COLUMN_CONVERSATION_ID.key);
        int idxSender = cursorWrapper.getColumnIndex(MsgPropertyColumn.COLUMN_SENDER.key);
        int idxSenderSec = cursorWrapper.getColumnIndex(MsgPropertyColumn.COLUMN_SENDER_SEC.key);
        int idxCreateTime = cursorWrapper.getColumnIndex(MsgPropertyColumn.COLUMN_CREATE_TIME.key);
        int idxIdem = cursorWrapper.getColumnIndex(MsgPropertyColumn.COLUMN_IDEMPOTENT_ID.key);
        int idxKey = cursorWrapper.getColumnIndex(MsgPropertyColumn.COLUMN_KEY.key);
        int idxValue = cursorWrapper.getColumnIndex(MsgPropertyColumn.COLUMN_VALUE.key);
        int idxVersion = cursorWrapper.getColumnIndex(MsgPropertyColumn.COLUMN_VERSION.key);
        int idxStatus = cursorWrapper.getColumnIndex(MsgPropertyColumn.COLUMN_STATUS.key);
        int idxDeleted = cursorWrapper.getColumnIndex(MsgPropertyColumn.COLUMN_DELETED.key);

        while (cursorWrapper.moveToNext()) {
            MsgProperty mp = new MsgProperty();
            mp.msgUuid = cursorWrapper.getString(idxUuid);
            mp.conversationId = cursorWrapper.getString(idxCid);
            mp.uid = cursorWrapper.getLong(idxSender);
            mp.sec_uid = cursorWrapper.getString(idxSenderSec);
            mp.create_time = cursorWrapper.getLong(idxCreateTime);
            mp.idempotent_id = cursorWrapper.getString(idxIdem);
            mp.key = cursorWrapper.getString(idxKey);
            mp.value = cursorWrapper.getString(idxValue);
            mp.version = cursorWrapper.getLong(idxVersion);
            mp.status = cursorWrapper.getInt(idxStatus);
            mp.deleted = cursorWrapper.getInt(idxDeleted);
            mpList.add(mp);
        }
        return mpList;
    }

    /**
     * Builds the eight participant columns used when insertOrUpdateMembers and
     * insertOrUpdateMembersNoTrans insert members that no update matched. The conversation type
     * those methods set on the member before inserting is not among these columns.
     */
    public static ContentValues participantToContentValues(ConversationMember participant) {
        ContentValues values = new ContentValues();
        values.put(ParticipantColumn.COLUMN_USER_ID.key, participant.getUid());
        values.put(ParticipantColumn.COLUMN_ALIAS.key, participant.getAlias());
        values.put(ParticipantColumn.COLUMN_CONVERSATION_ID.key, participant.getConversationId());
        values.put(ParticipantColumn.COLUMN_ROLE.key, participant.getRole());
        values.put(ParticipantColumn.COLUMN_SORT_ORDER.key, participant.getSortOrder());
        values.put(ParticipantColumn.COLUMN_SEC_UID.key, participant.getSecUid());
        values.put(ParticipantColumn.COLUMN_SILENT.key, participant.getSilent());
        values.put(ParticipantColumn.COLUMN_SILENT_TIME.key, participant.getSilentTime());
        return values;
    }

    /**
     * Reads the twelve conversation_core columns of the current row, the same set bindConversation
     * writes. Column indexes are resolved by name per call; fillConversationCoreMap is the bulk
     * form that resolves them once.
     */
    public static Conversation2 cursorToConversation(DbCursor cursor) {
        Conversation2 conversation = new Conversation2();
        CursorWrapper c = (CursorWrapper) cursor;

        String cid = c.getString(c.getColumnIndex(ConversationCoreColumn.COLUMN_ID.key));
        conversation.setConversationId(cid);
        conversation.setVersion(c.getLong(c.getColumnIndex(ConversationCoreColumn.COLUMN_VERSION.key)));

        conversation.setName(c.getString(c.getColumnIndex(ConversationCoreColumn.COLUMN_NAME.key)));
        conversation.setIcon(c.getString(c.getColumnIndex(ConversationCoreColumn.COLUMN_ICON.key)));

        conversation.setDesc(c.getString(c.getColumnIndex(ConversationCoreColumn.COLUMN_DESC.key)));
        conversation.setNotice(c.getString(c.getColumnIndex(ConversationCoreColumn.COLUMN_NOTICE.key)));

        conversation.setOwner(c.getLong(c.getColumnIndex(ConversationCoreColumn.COLUMN_OWNER_ID.key)));
        conversation.setSecOwner(c.getString(c.getColumnIndex(ConversationCoreColumn.COLUMN_SEC_OWNER.key)));
        conversation.setSilent(c.getInt(c.getColumnIndex(ConversationCoreColumn.COLUMN_SILENT.key)));
        conversation.setSilentNormalOnly(c.getInt(c.getColumnIndex(ConversationCoreColumn.COLUMN_SILENT_NORMAL_ONLY.key)));
        conversation.setMode(c.getInt(c.getColumnIndex(ConversationCoreColumn.COLUMN_MODE.key)));
        conversation.setExtStr(c.getString(c.getColumnIndex(ConversationCoreColumn.COLUMN_EXT.key)));

        return conversation;
    }

    /**
     * Maps one conversation_setting row, the counterpart of bindConversationSetting.
     * getConversationSettingById calls it after moveToFirst; fillConversationSettingMap is the
     * bulk form.
     */
    public static ConversationSetting cursorToConversationSetting(DbCursor cursor) {
        ConversationSetting setting = new ConversationSetting();
        CursorWrapper c = (CursorWrapper) cursor;
        String cid = c.getString(c.getColumnIndex(ConversationSettingColumn.COLUMN_ID.key));
        setting.setConversationId(cid);
        setting.setVersion(c.getLong(c.getColumnIndex(ConversationSettingColumn.COLUMN_VERSION.key)));

        setting.setStickTop(c.getInt(c.getColumnIndex(ConversationSettingColumn.COLUMN_STICK_TOP.key)));

        setting.setMute(c.getInt(c.getColumnIndex(ConversationSettingColumn.COLUMN_MUTE.key)));
        setting.setExtStr(c.getString(c.getColumnIndex(ConversationSettingColumn.COLUMN_EXT.key)));
        setting.setFavor(c.getInt(c.getColumnIndex(ConversationSettingColumn.COLUMN_FAVORITE.key)));
        setting.setSetTopTime(c.getInt(c.getColumnIndex(ConversationSettingColumn.COLUMN_SET_TOP_TIME.key)));
        setting.setSetFavoriteTime(c.getInt(c.getColumnIndex(ConversationSettingColumn.COLUMN_SET_FAVORITE_TIME.key)));
        return setting;
    }

    /**
     * Reads one participant row with the same column set participantToContentValues writes.
     * getMemberList calls it per row, and fillMemberMap is the bulk form that also groups by
     * conversation.
     */
    public static ConversationMember cursorToParticipant(DbCursor cursor) {
        ConversationMember member = new ConversationMember();
        CursorWrapper c = (CursorWrapper) cursor;

        member.setAlias(c.getString(c.getColumnIndex(ParticipantColumn.COLUMN_ALIAS.key)));
        member.setConversationId(c.getString(c.getColumnIndex(ParticipantColumn.COLUMN_CONVERSATION_ID.key)));

        member.setRole(c.getInt(c.getColumnIndex(ParticipantColumn.COLUMN_ROLE.key)));
        member.setSortOrder(c.getInt(c.getColumnIndex(ParticipantColumn.COLUMN_SORT_ORDER.key)));
        member.setUid(c.getLong(c.getColumnIndex(ParticipantColumn.COLUMN_USER_ID.key)));
        member.setSecUid(c.getString(c.getColumnIndex(ParticipantColumn.COLUMN_SEC_UID.key)));
        member.setSilent(c.getInt(c.getColumnIndex(ParticipantColumn.COLUMN_SILENT.key)));
        member.setSilentTime(c.getLong(c.getColumnIndex(ParticipantColumn.COLUMN_SILENT_TIME.key)));
        return member;
    }

    /**
     * Bulk form of cursorToAttachment: indexes are resolved once before the loop, rows are read
     * with moveToNext from the cursor's current position, and the same empty upload_uri rule
     * applies. A null cursor gives null, and the cursor is not closed here.
     */
    public static List<MsgAttachment> cursorToAttachmentList(DbCursor cursor) {
        if (cursor == null) {
            return null;
        }
        ArrayList<MsgAttachment> list = new ArrayList<>();
        CursorWrapper c = (CursorWrapper) cursor;
        int uuidIndex = c.getColumnIndex(AttachmentColumn.COLUMN_UUID.key);
        int localUriIndex = c.getColumnIndex(AttachmentColumn.COLUMN_LOCAL_URI.key);
        int remoteUriIndex = c.getColumnIndex(AttachmentColumn.COLUMN_REMOTE_URI.key);
        int positionIndex = c.getColumnIndex(AttachmentColumn.COLUMN_INDEX.key);
        int sizeIndex = c.getColumnIndex(AttachmentColumn.COLUMN_SIZE.key);
        int typeIndex = c.getColumnIndex(AttachmentColumn.COLUMN_TYPE.key);
        int extIndex = c.getColumnIndex(AttachmentColumn.COLUMN_EXT.key);
        int statusIndex = c.getColumnIndex(AttachmentColumn.COLUMN_STATUS.key);
        int hashIndex = c.getColumnIndex(AttachmentColumn.COLUMN_HASH.key);
        int displayTypeIndex = c.getColumnIndex(AttachmentColumn.COLUMN_DISPLAY_TYPE.key);
        int mimeTypeIndex = c.getColumnIndex(AttachmentColumn.COLUMN_MIME_TYPE.key);
        int uploadUriIndex = c.getColumnIndex(AttachmentColumn.COLUMN_UPLOAD_URI.key);
        while (c.moveToNext()) {
            MsgAttachment info = new MsgAttachment();
            info.setMsgUuid(c.getString(uuidIndex));
            info.setLocalPath(c.getString(localUriIndex));
            info.setRemoteUrl(c.getString(remoteUriIndex));
            info.setIndex(c.getInt(positionIndex));
            info.setLength(c.getLong(sizeIndex));
            info.setType(c.getString(typeIndex));
            info.setExtStr(c.getString(extIndex));
            info.setStatus(c.getInt(statusIndex));
            info.setHash(c.getString(hashIndex));
            info.setDisplayType(c.getString(displayTypeIndex));
            info.setMimeType(c.getString(mimeTypeIndex));
            String uploadUri = c.getString(uploadUriIndex);
            if (!TextUtils.isEmpty(uploadUri)) {
                info.setUploadUri(Uri.parse(uploadUri));
            }
            list.add(info);
        }
        return list;
    }

    /**
     * Fills a new ParticipantIndexInfo through raiseMinIndex, raiseReadIndex and raiseReadOrder
     * instead of plain assignment, the same calls loadMemberReadIndex uses when it merges stored
     * rows into entries the caller already holds.
     */
    public static ParticipantIndexInfo cursorToMemberRead(DbCursor cursor) {
        ParticipantIndexInfo mi = new ParticipantIndexInfo();
        CursorWrapper c = (CursorWrapper) cursor;
        mi.conversationId = c.getString(c.getColumnIndex(MemberReadColumn.COLUMN_CONVERSATION_ID.key));
        mi.uid = c.getLong(c.getColumnIndex(MemberReadColumn.COLUMN_USER_ID.key));
        mi.raiseMinIndex(c.getLong(c.getColumnIndex(MemberReadColumn.COLUMN_MIN_INDEX.key)));
        mi.raiseReadIndex(c.getLong(c.getColumnIndex(MemberReadColumn.COLUMN_READ_INDEX.key)));
        mi.raiseReadOrder(c.getLong(c.getColumnIndex(MemberReadColumn.COLUMN_READ_ORDER.key)));
        return mi;
    }

    /**
     * Adds one Conversation2 per row to the caller's map, keyed by conversation id; a later row
     * with the same id replaces an earlier one. Indexes are resolved once, rows are read forward
     * from the current position, and a null cursor leaves the map untouched.
     */
    public static void fillConversationCoreMap(DbCursor cursor, Map<String, Conversation2> conversations) {
        if (cursor == null) {
            return;
        }
        CursorWrapper c = (CursorWrapper) cursor;

        int conversationIdIndex = c.getColumnIndex(ConversationCoreColumn.COLUMN_ID.key);
        int versionIndex = c.getColumnIndex(ConversationCoreColumn.COLUMN_VERSION.key);
        int nameIndex = c.getColumnIndex(ConversationCoreColumn.COLUMN_NAME.key);
        int iconIndex = c.getColumnIndex(ConversationCoreColumn.COLUMN_ICON.key);
        int descIndex = c.getColumnIndex(ConversationCoreColumn.COLUMN_DESC.key);
        int noticeIndex = c.getColumnIndex(ConversationCoreColumn.COLUMN_NOTICE.key);
        int ownerIndex = c.getColumnIndex(ConversationCoreColumn.COLUMN_OWNER_ID.key);
        int secOwnerIndex = c.getColumnIndex(ConversationCoreColumn.COLUMN_SEC_OWNER.key);
        int silentIndex = c.getColumnIndex(ConversationCoreColumn.COLUMN_SILENT.key);
        int silentNormalOnlyIndex = c.getColumnIndex(ConversationCoreColumn.COLUMN_SILENT_NORMAL_ONLY.key);
        int modeIndex = c.getColumnIndex(ConversationCoreColumn.COLUMN_MODE.key);
        int extIndex = c.getColumnIndex(ConversationCoreColumn.COLUMN_EXT.key);

        while (c.moveToNext()) {
            Conversation2 conversation = new Conversation2();
            String cid = c.getString(conversationIdIndex);
            conversation.setConversationId(cid);
            conversation.setVersion(c.getLong(versionIndex));
            conversation.setName(c.getString(nameIndex));
            conversation.setIcon(c.getString(iconIndex));
            conversation.setDesc(c.getString(descIndex));
            conversation.setNotice(c.getString(noticeIndex));
            conversation.setOwner(c.getLong(ownerIndex));
            conversation.setSecOwner(c.getString(secOwnerIndex));
            conversation.setSilent(c.getInt(silentIndex));
            conversation.setSilentNormalOnly(c.getInt(silentNormalOnlyIndex));
            conversation.setMode(c.getInt(modeIndex));
            conversation.setExtStr(c.getString(extIndex));
            conversations.put(cid, conversation);
        }
    }

    /**
     * Groups participant rows by conversation id, creating a list the first time an id appears and
     * appending in cursor order, so member order within each list follows the query's ORDER BY.
     * Lists already present in the map are appended to, not replaced.
     */
    public static void fillMemberMap(DbCursor cursor, Map<String, List<ConversationMember>> members) {
        if (cursor == null) {
            return;
        }
        CursorWrapper c = (CursorWrapper) cursor;

        int aliasIndex = c.getColumnIndex(ParticipantColumn.COLUMN_ALIAS.key);
        int conversationIdIndex = c.getColumnIndex(ParticipantColumn.COLUMN_CONVERSATION_ID.key);
        int roleIndex = c.getColumnIndex(ParticipantColumn.COLUMN_ROLE.key);
        int sortOrderIndex = c.getColumnIndex(ParticipantColumn.COLUMN_SORT_ORDER.key);
        int userIdIndex = c.getColumnIndex(ParticipantColumn.COLUMN_USER_ID.key);
        int secUidIndex = c.getColumnIndex(ParticipantColumn.COLUMN_SEC_UID.key);
        int silentIndex = c.getColumnIndex(ParticipantColumn.COLUMN_SILENT.key);
        int silentTimeIndex = c.getColumnIndex(ParticipantColumn.COLUMN_SILENT_TIME.key);

        while (c.moveToNext()) {
            ConversationMember member = new ConversationMember();
            String cid = c.getString(conversationIdIndex);
            member.setAlias(c.getString(aliasIndex));
            member.setConversationId(cid);
            member.setRole(c.getInt(roleIndex));
            member.setSortOrder(c.getInt(sortOrderIndex));
            member.setUid(c.getLong(userIdIndex));
            member.setSecUid(c.getString(secUidIndex));
            member.setSilent(c.getInt(silentIndex));
            member.setSilentTime(c.getLong(silentTimeIndex));
            List<ConversationMember> list = members.get(cid);
            if (list == null) {
                list = new ArrayList<>();
                members.put(cid, list);
            }
            list.add(member);
        }
    }

    /**
     * Same pattern as fillConversationCoreMap for conversation_setting rows: one entry per
     * conversation id, the last duplicate wins, and a null cursor changes nothing.
     */
    public static void fillConversationSettingMap(DbCursor cursor, Map<String, ConversationSetting> settings) {
        if (cursor == null) {
            return;
        }
        CursorWrapper c = (CursorWrapper) cursor;

        int conversationIdIndex = c.getColumnIndex(ConversationSettingColumn.COLUMN_ID.key);
        int versionIndex = c.getColumnIndex(ConversationSettingColumn.COLUMN_VERSION.key);
        int stickTopIndex = c.getColumnIndex(ConversationSettingColumn.COLUMN_STICK_TOP.key);
        int muteIndex = c.getColumnIndex(ConversationSettingColumn.COLUMN_MUTE.key);
        int extIndex = c.getColumnIndex(ConversationSettingColumn.COLUMN_EXT.key);
        int favorIndex = c.getColumnIndex(ConversationSettingColumn.COLUMN_FAVORITE.key);
        int setTopTimeIndex = c.getColumnIndex(ConversationSettingColumn.COLUMN_SET_TOP_TIME.key);
        int setFavoriteTimeIndex = c.getColumnIndex(ConversationSettingColumn.COLUMN_SET_FAVORITE_TIME.key);

        while (c.moveToNext()) {
            ConversationSetting setting = new ConversationSetting();
            String cid = c.getString(conversationIdIndex);

            setting.setConversationId(cid);
            setting.setVersion(c.getLong(versionIndex));

            setting.setStickTop(c.getInt(stickTopIndex));

            setting.setMute(c.getInt(muteIndex));
            setting.setExtStr(c.getString(extIndex));
            setting.setFavor(c.getInt(favorIndex));
            setting.setSetTopTime(c.getInt(setTopTimeIndex));
            setting.setSetFavoriteTime(c.getInt(setFavoriteTimeIndex));

            settings.put(cid, setting);
        }
    }

    /**
     * Compiles SQL against the current connection and wraps it in a SQLiteStatementWrapper. Empty
     * SQL returns null before any report; a missing database reports failure with code 0 and an
     * exception reports code 1, and both return null. The caller owns the statement and must close
     * it, as the insertOrUpdate methods do through CursorUtils.closeStatement in their finally
     * blocks.
     */
    public static DbStatement compileStatement(String sql) {

        if (TextUtils.isEmpty(sql)) {
            return null;
        }

        // The database wrappers in this class share one reporting shape: reportDbOpStart first,
        // then onDbOpMethod with the operation name on success, or reportDbOpFailure with 0 when
        // there was no connection and 1 plus the exception when the call threw.
        ReportManager.getInstance().reportDbOpStart();

        DbConnection db = CursorUtils.getInstance().getDatabase();
        if (db == null) {
            ReportManager.getInstance().reportDbOpFailure("compile_statement", 0, null);
            return null;
        }
        DbStatement statement;
        try {
            statement = new SQLiteStatementWrapper(((SQLiteDatabaseWrapper) db).database.compileStatement(sql));
            ReportManager.getInstance().onDbOpMethod("compile_statement");
        } catch (Exception e) {
            LinkLog.logWithThrowable("imsdk", "IMDBProxy compileStatement:" + sql, e);
            reportException(e);
            ReportManager.getInstance().reportDbOpFailure("compile_statement", 1, e);
            return null;
        }
        return statement;
    }

    /**
     * Removes every participant row of the conversation through deleteRows. The deletion notice
     * goes out only when deleteRows returned true, which needs at least one row removed, so a
     * conversation with no stored members triggers no notification.
     */
    public static boolean deleteParticipantsByConversation(String cid) {
        LinkLog.logInfo("IMConversationMemberDao deleteConversation, cid:" + cid);

        ParticipantColumn col = ParticipantColumn.COLUMN_CONVERSATION_ID;
        String whereClause = col.key + "=?";
        boolean isSuccess = deleteRows("participant", whereClause, new String[]{cid});
        if (isSuccess) {
            MemberChangeNotifier.getInstance().notifyDeleted(cid, MemberNotifyColumn.COLUMN_CONVERSATION_ID.key, 3);
        }
        return isSuccess;
    }

    /**
     * Deletes matching rows and returns true only when at least one row went away, so a delete
     * that matched nothing returns false just like a failure. An empty table name returns false
     * before any report. A null whereClause is passed straight to SQLiteDatabase.delete, which
     * then removes all rows of the table.
     */
    public static boolean deleteRows(String table, String whereClause, String[] whereArgs) {

        if (TextUtils.isEmpty(table)) {
            return false;
        }

        ReportManager.getInstance().reportDbOpStart();

        DbConnection db = CursorUtils.getInstance().getDatabase();
        if (db == null) {
            ReportManager.getInstance().reportDbOpFailure("delete", 0, null);
            return false;
        }
        int result;
        try {
            result = ((SQLiteDatabaseWrapper) db).database.delete(table, whereClause, whereArgs);
            ReportManager.getInstance().onDbOpMethod("delete");
        } catch (Exception e) {
            LinkLog.logWithThrowable("imsdk", "IMDBProxy delete, table:" + table + ", whereClause:" + whereClause, e);
            reportException(e);
            ReportManager.getInstance().reportDbOpFailure("delete", 1, e);
            return false;
        }

        return result > 0;
    }

    /**
     * Reverses encodeRequest. Null or empty data returns null; with the "__lz4" encoding the bytes
     * are decompressed first, and any other encoding is decoded as-is by ImResponse.ADAPTER. Every
     * exception becomes an ErrorCodeException with code -2003 that carries the original stack
     * trace, so callers see one error type for all decode failures.
     */
    public static ImResponse decodeResponse(String encoding, byte[] data) throws ErrorCodeException {
        if (data != null && data.length != 0) {
            try {
                if ("__lz4".equals(encoding)) {
                    if (data.length == 0) {
                        data = null;
                    } else {
                        // The first attempt caps the decompressed output at three times the input
                        // length. Example: a 2,000-byte body may expand to at most 6,000 bytes.
                        int maxLength = data.length * 3;
                        try {
                            data = LZ4Factory.fastestInstance().safeDecompressor().decompress(data, maxLength);
                        } catch (LZ4Exception e) {
                            e.printStackTrace();
                            // If the retry below also throws, that LZ4Exception is not caught here
                            // and ends up in the outer catch as error -2003.
                            LinkLog.logWithThrowable("imsdk", "SSEncodeAndDecode lz4Decompress", e);
                            // retry with a fixed output buffer size
                            data = LZ4Factory.fastestInstance().safeDecompressor().decompress(data, 51200);
                        }
                    }
                }
                return ImResponse.ADAPTER.decode(data);
            } catch (Exception e) {
                e.printStackTrace();
                LinkLog.logWithThrowable("imsdk", "SSEncodeAndDecode decode", e);
                ErrorCodeException error = new ErrorCodeException(-2003);
                error.setStackTrace(e.getStackTrace());
                throw error;
            }
        }
        return null;
    }

    /**
     * Deletes the mention row for one message uuid; an empty uuid returns false without touching
     * the database.
     */
    public static boolean deleteMentionByUuid(String msgUuid) {
        if (TextUtils.isEmpty(msgUuid)) {
            return false;
        }

        String whereClause = ConversationCache.COLUMN_UUID.key + "=?";
        return deleteRows("mention", whereClause, new String[]{msgUuid});
    }

    /**
     * Deletes every mention row of the conversation; as with deleteRows, false also covers the
     * case where nothing was stored.
     */
    public static boolean deleteMentionByConversation(String conversation) {
        if (TextUtils.isEmpty(conversation)) {
            return false;
        }

        String whereClause = ConversationCache.COLUMN_CONVERSATION_ID.key + "=?";
        return deleteRows("mention", whereClause, new String[]{conversation});
    }

    /**
     * Closes the transaction opened by beginTransaction. With isResult true the transaction is
     * first marked successful so its changes commit; with false it ends unmarked, which
     * SQLiteDatabase treats as a rollback. Calling it with no open transaction changes nothing in
     * the database and only logs a fresh RuntimeException, which serves to record the caller's
     * stack.
     */
    public static void endTransaction(String message, boolean isResult) {
        ReportManager.getInstance().reportDbOpStart();
        DbConnection db = CursorUtils.getInstance().getDatabase();
        if (db == null) {
            LinkLog.logDebug("IMDBProxy " + message + " endTransaction failed, db = null");
            ReportManager.getInstance().reportDbOpFailure("endTransaction", 0, null);
            return;
        }
        if (((SQLiteDatabaseWrapper) db).inTransaction()) {
            try {

                if (isResult) {
                    ((SQLiteDatabaseWrapper) db).database.setTransactionSuccessful();
                }
                ((SQLiteDatabaseWrapper) db).database.endTransaction();
                LinkLog.logDebug("IMDBProxy " + message + " endTransaction, successful:" + isResult);
                ReportManager.getInstance().onDbOpMethod("endTransaction");
            } catch (Exception e) {
                LinkLog.logWithThrowable("imsdk", "IMDBProxy " + message + " endTransaction failed", e);
                reportException(e);
                ReportManager.getInstance().reportDbOpFailure("endTransaction", 1, e);
            }
        } else {
            LinkLog.logWithThrowable("imsdk", "IMDBProxy " + message + " endTransaction, no transaction, current tid=" + Thread.currentThread(), new RuntimeException());
        }
    }

    /**
     * Encodes a request and picks the encoding label that decodeResponse understands. Commands at
     * or below IMCMD_NOT_USED fail with -2002, a missing config fails with -2001 after encoding,
     * payloads of 1,024 bytes or less go out uncompressed as "pb", and larger ones are
     * LZ4-compressed and sent as "__lz4" unless the compressed result exceeds 6,144 bytes, which
     * fails with -2004.
     */
    public static Pair<String, byte[]> encodeRequest(ImRequest request) throws ErrorCodeException {
        if (request.cmd.intValue() <= IMCMD.IMCMD_NOT_USED.getValue()) {
            throw new ErrorCodeException(-2002);
        }
        ImConfig config = ImContext.getInstance().getConfig();
        byte[] data = request.encode();
        // Kept as a float so the logged compression rate is a fraction rather than an integer
        // division. Example: 5,000 bytes compressing to 1,800 logs 0.36; 20,000 bytes compressing
        // to 7,000 logs 0.35 but the request is then rejected because 7,000 exceeds 6,144.
        float originLength = data.length;
        if (config == null) {
            throw new ErrorCodeException(-2001);
        }
        if (data.length <= 1024) {
            return new Pair<>("pb", data);
        }
        byte[] compressed = LZ4Factory.fastestInstance().fastCompressor().compress(data);
        LinkLog.logDebug("compress rate = " + compressed.length / originLength);
        if (compressed.length > 6144) {
            throw new ErrorCodeException(-2004);
        }
        return new Pair<>("__lz4", compressed);
    }

    /**
     * Runs a statement that returns no rows. true means only that execSQL did not throw; it says
     * nothing about how many rows were touched, so the kv delete paths report success even when
     * the key was absent.
     */
    public static boolean execSql(String sql) {
        ReportManager.getInstance().reportDbOpStart();
        DbConnection db = CursorUtils.getInstance().getDatabase();
        boolean ret = false;
        if (db == null) {
            ReportManager.getInstance().reportDbOpFailure("execSQL", 0, null);
            return false;
        }
        SQLiteDatabaseWrapper database = (SQLiteDatabaseWrapper) db;
        try {
            database.execSQL(sql);
            ReportManager.getInstance().onDbOpMethod("execSQL");
            ret = true;
        } catch (Exception e) {
            LinkLog.logWithThrowable("imsdk", "IMDBProxy execSQL:" + sql, e);
            reportException(e);
            ReportManager.getInstance().reportDbOpFailure("execSQL", 1, e);
        }
        return ret;
    }

    /**
     * Asks the bridge for its attachment object; with none the answer is false, otherwise it is
     * that object's isEnabled result.
     */
    public static boolean isConfigEnabled() {
        if (ImContext.getInstance().bridge.getAttachment() != null)
            return ImContext.getInstance().bridge.getAttachment().isEnabled();
        return false;
    }

    // Pretty-prints a JSON string by breaking lines after separators and indenting nested blocks with tabs.
    public static String formatJson(String json) {
        StringBuilder builder = new StringBuilder();
        int indent = 0;
        for (int i = 0; i < json.length(); i++) {
            char ch = json.charAt(i);
            // Indentation is written lazily: after a newline, the next character first receives
            // one tab per open bracket. The indent > 0 test comes first, which also keeps charAt
            // from running on the still-empty builder at the first character.
            if (indent > 0 && '\n' == builder.charAt(builder.length() - 1)) {
                builder.append(indent(indent));
            }
            if (ch == ',') {
                builder.append(ch);
                builder.append("\n");
            } else if (ch == '[' || ch == '{') {
                builder.append(ch);
                builder.append("\n");
                indent++;
            } else if (ch == ']' || ch == '}') {
                builder.append("\n");
                indent--;
                builder.append(indent(indent));
                builder.append(ch);
            } else {
                builder.append(ch);
            }
        }
        return builder.toString();
    }

    /**
     * Loads one conversation_core row by id and maps it with cursorToConversation, reading only
     * the first row. Empty input, no row, or any failure gives null. When rawQuery returns null,
     * moveToFirst throws and the catch block logs and reports it, so that case also ends in null.
     * The cursor is closed in every case.
     */
    public static Conversation2 getConversationById(String cid) {
        if (TextUtils.isEmpty(cid)) {
            return null;
        }

        DbCursor cursor = null;
        Conversation2 currentConversation = null;
        try {
            String sql = "select * from conversation_core where " + ConversationCoreColumn.COLUMN_ID.key + "=?";
            cursor = rawQuery(sql, new String[]{cid});
            CursorWrapper c = (CursorWrapper) cursor;

            if (c.moveToFirst()) {
                currentConversation = cursorToConversation(cursor);
            }
        } catch (Exception e) {
            LinkLog.logWithThrowable("imsdk", "IMConversationCoreDao get ", e);
            e.printStackTrace();
            reportException(e);
        } finally {
            CursorUtils.closeCursor(cursor);
        }
        return currentConversation;
    }

    /**
     * Same flow as getConversationById for conversation_setting: first row only, null on empty
     * input, miss or failure, and the cursor closed in the finally block.
     */
    public static ConversationSetting getConversationSettingById(String cid) {
        if (TextUtils.isEmpty(cid)) {
            return null;
        }

        DbCursor cursor = null;
        ConversationSetting setting = null;
        try {
            String sql = "select * from conversation_setting where " + ConversationSettingColumn.COLUMN_ID.key + "=?";
            cursor = rawQuery(sql, new String[]{cid});
            CursorWrapper c = (CursorWrapper) cursor;

            if (c.moveToFirst()) {
                setting = cursorToConversationSetting(cursor);
            }
        } catch (Exception e) {
            LinkLog.logWithThrowable("imsdk", "IMConversationSettingDao get ", e);
            e.printStackTrace();
            reportException(e);
        } finally {
            CursorUtils.closeCursor(cursor);
        }
        return setting;
    }

    /**
     * Builds the index statement for the conversation id column of conversation_kv, the column
     * getConversationKvValue and the kv delete filter on.
     */
    public static String buildConversationKvIndexSql() {
        return "create index id_index on conversation_kv(" + ConversationKvColumn.COLUMN_CONV_ID.key + ")";
    }

    /**
     * Builds the CREATE TABLE statement from the first twelve ConversationCoreColumn values, each
     * written as key then type. The trailing comma is cut before ");" is added: for columns k1 t1
     * and k2 t2 the loop gives "(k1 t1,k2 t2," and the result ends "(k1 t1,k2 t2);". Twelve has to
     * match bindConversation, cursorToConversation and insertOrUpdateConversation; an enum with
     * fewer values throws ArrayIndexOutOfBoundsException.
     */
    public static String buildConversationCoreTableSql() {
        StringBuilder sb = new StringBuilder("create table if not exists conversation_core (");

        ConversationCoreColumn[] values = ConversationCoreColumn.values();
        for (int i = 0; i < 12; ++i) {
            ConversationCoreColumn value = values[i];
            sb.append(value.key).append(" ").append(value.type).append(",");
        }

        String sql = sb.toString();
        sql = sql.substring(0, sql.length() - 1) + ");";

        return sql;
    }

    /**
     * Returns the stored value for a conversation and key from conversation_kv, or null when
     * either argument is empty, no row exists, or the query fails. Both arguments are bound as
     * parameters, and only the first row is read, which the table's composite primary key limits
     * to one anyway.
     */
    public static String getConversationKvValue(String cid, String key) {
        if (TextUtils.isEmpty(cid) || TextUtils.isEmpty(key)) {
            return null;
        }

        String value = null;
        DbCursor cursor = null;
        try {
            StringBuilder sb = new StringBuilder();
            String conversationKey = ConversationKvColumn.COLUMN_CONV_ID.key;
            String keyKey = ConversationKvColumn.COLUMN_KEY.key;
            sb.append("select value from conversation_kv")
                    .append(" where ")
                    .append(conversationKey)
                    .append("=? AND ")
                    .append(keyKey)
                    .append("=?");
            String sql = sb.toString();

            cursor = rawQuery(sql, new String[]{cid, key});
            CursorWrapper c = (CursorWrapper) cursor;

            if (c.moveToFirst()) {
                value = c.getString(c.getColumnIndex(ConversationKvColumn.COLUMN_VALUE.key));
            }
        } catch (Exception e) {
            LinkLog.logWithThrowable("imsdk", "IMConversationKvDao get", e);
            e.printStackTrace();
            reportException(e);
        } finally {
            CursorUtils.closeCursor(cursor);
        }

        return value;
    }

    /**
     * Same lookup on message_kv. The cid argument is matched against
     * MessageKvColumn.COLUMN_MSG_ID, the column insertOrUpdateMsgKv stores it in.
     */
    public static String getMessageKvValue(String cid, String key) {
        if (TextUtils.isEmpty(cid) || TextUtils.isEmpty(key)) {
            return null;
        }

        String value = null;
        DbCursor cursor = null;
        try {
            StringBuilder sb = new StringBuilder();
            String conversationKey = MessageKvColumn.COLUMN_MSG_ID.key;
            String keyKey = MessageKvColumn.COLUMN_KEY.key;
            sb.append("select value from message_kv")
                    .append(" where ")
                    .append(conversationKey)
                    .append("=? AND ")
                    .append(keyKey)
                    .append("=?");
            String sql = sb.toString();

            cursor = rawQuery(sql, new String[]{cid, key});
            CursorWrapper c = (CursorWrapper) cursor;

            if (c.moveToFirst()) {
                value = c.getString(c.getColumnIndex(MessageKvColumn.COLUMN_VALUE.key));
            }
        } catch (Exception e) {
            LinkLog.logWithThrowable("imsdk", "IMMsgKvDaoget", e);
            e.printStackTrace();
            reportException(e);
        } finally {
            CursorUtils.closeCursor(cursor);
        }

        return value;
    }

    /**
     * Returns every attachment row for a message uuid in query order. It never returns null: a
     * failed query leaves the list empty or holding whatever rows were read before the failure.
     */
    public static List<MsgAttachment> getAttachments(String msgUuid) {
        List<MsgAttachment> list = new ArrayList<MsgAttachment>();
        String sql = "select * from attchment where " + AttachmentColumn.COLUMN_UUID.key + "=?";
        DbCursor cursor = null;
        try {
            cursor = rawQuery(sql, new String[]{msgUuid});
            CursorWrapper c = (CursorWrapper) cursor;
            while (c.moveToNext()) {
                MsgAttachment info = cursorToAttachment(cursor);
                if (info != null) {
                    list.add(info);
                }
            }
        } catch (Exception e) {
            LinkLog.logWithThrowable("imsdk", "IMAttachmentDao getAttachments ", e);
            e.printStackTrace();
            reportException(e);
        } finally {
            CursorUtils.closeCursor(cursor);
        }
        return list;
    }

    /**
     * Builds conversation_kv from its first three columns plus a primary key over conversation id
     * and key. That key is what lets replaceRow in insertOrUpdateConversationKv overwrite an
     * existing pair instead of adding a second row.
     */
    public static String buildConversationKvTableSql() {
        StringBuilder sb = new StringBuilder("create table if not exists conversation_kv(");

        ConversationKvColumn[] values = ConversationKvColumn.values();
        for (int i = 0; i < 3; ++i) {
            ConversationKvColumn value = values[i];
            sb.append(value.key).append(" ").append(value.type).append(",");
        }

        sb.append("primary key(").append(ConversationKvColumn.COLUMN_CONV_ID.key).append(",")
                .append(ConversationKvColumn.COLUMN_KEY.key).append("));");

        return sb.toString();
    }

    /**
     * Same construction as buildConversationCoreTableSql for the first eight
     * ConversationSettingColumn values; eight must match bindConversationSetting and
     * insertOrUpdateConversationSetting.
     */
    public static String buildConversationSettingTableSql() {
        StringBuilder sb = new StringBuilder("create table if not exists conversation_setting (");

        ConversationSettingColumn[] values = ConversationSettingColumn.values();
        for (int i = 0; i < 8; ++i) {
            ConversationSettingColumn value = values[i];
            sb.append(value.key).append(" ").append(value.type).append(",");
        }

        String sql = sb.toString();
        sql = sql.substring(0, sql.length() - 1) + ");";

        return sql;
    }

    /**
     * message_kv mirrors conversation_kv: three columns and a composite primary key on message id
     * and key, which insertOrUpdateMsgKv relies on when it writes with replace.
     */
    public static String buildMessageKvTableSql() {
        StringBuilder sb = new StringBuilder("create table if not exists message_kv(");

        MessageKvColumn[] values = MessageKvColumn.values();
        for (int i = 0; i < 3; ++i) {
            MessageKvColumn value = values[i];
            sb.append(value.key).append(" ").append(value.type).append(",");
        }

        sb.append("primary key(").append(MessageKvColumn.COLUMN_MSG_ID.key).append(",")
                .append(MessageKvColumn.COLUMN_KEY.key).append("));");

        return sb.toString();
    }

    /**
     * Builds the mention table from the first five ConversationCache values, the same five that
     * bindMention binds and upsertMention lists.
     */
    public static String buildMentionTableSql() {
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS mention(");

        ConversationCache[] values = ConversationCache.values();
        for (int i = 0; i < 5; ++i) {
            ConversationCache value = values[i];
            sb.append(value.key).append(" ").append(value.type).append(",");
        }

        String sql = sb.toString();
        sql = sql.substring(0, sql.length() - 1) + ");";

        return sql;
    }

    /**
     * Formats each stack frame as class:method:line, one frame per line. Output longer than 1,000
     * characters is cut to its first 999. Example: a 1,200-character trace becomes 999 characters,
     * while one of exactly 1,000 is kept whole. A null throwable or one without frames gives an
     * empty string.
     */
    public static String stackTraceToString(Throwable e) {
        String result = "";
        if (e == null) {
            return result;
        }
        StackTraceElement[] ste = e.getStackTrace();
        StringBuilder sb = new StringBuilder();
        for (int length = (ste == null) ? 0 : ste.length, i = 0; i < length; i++) {
            if (i > 0) {
                sb.append("\n");
            }
            sb.append(ste[i].getClassName())
                    .append(":")
                    .append(ste[i].getMethodName())
                    .append(":")
                    .append(ste[i].getLineNumber());
        }
        if (sb.length() > 1000) {
            result = sb.substring(0, 999);
        } else {
            result = sb.toString();
        }
        return result;
    }

    /**
     * Index on the attachment uuid column, which getAttachments and deleteAttachments filter by.
     */
    public static String buildAttachmentIndexSql() {
        return "create index attchment_index on attchment(" + AttachmentColumn.COLUMN_UUID.key + ")";
    }

    /**
     * Returns member user ids of a conversation in sort order. The column index is resolved on the
     * first row only, so an empty result does no lookup. The list is never null, and timing is
     * reported only when the loop finished without an exception.
     */
    public static List<Long> getMemberIds(String cid) {
        ArrayList<Long> memberList = new ArrayList<>();
        if (TextUtils.isEmpty(cid)) {
            return memberList;
        }
        long begin = System.currentTimeMillis();
        DbCursor cursor = null;
        try {
            String sql = "select * from participant where " + ParticipantColumn.COLUMN_CONVERSATION_ID.key + "=? order by " + ParticipantColumn.COLUMN_SORT_ORDER.key;
            cursor = rawQuery(sql, new String[]{cid});
            CursorWrapper c = (CursorWrapper) cursor;

            int idIndex = -1;
            while (c.moveToNext()) {
                if (idIndex < 0) {
                    idIndex = c.getColumnIndex(ParticipantColumn.COLUMN_USER_ID.key);
                }
                long uid = c.getLong(idIndex);
                memberList.add(uid);
            }
            ReportManager.getInstance().reportDbOpTime("getMemberId", begin);
        } catch (Exception e) {
            LinkLog.logWithThrowable("imsdk", "IMConversationMemberDao getMemberId", e);
            e.printStackTrace();
            reportException(e);
        } finally {
            CursorUtils.closeCursor(cursor);
        }

        return memberList;
    }

    /**
     * Builds one tab per level; zero or a negative depth gives an empty string, so formatJson does
     * not fail when closing brackets outnumber opening ones.
     */
    public static String indent(int depth) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            builder.append("\t");
        }
        return builder.toString();
    }

    /**
     * Returns the two index statements for message_kv in a fixed order: first the message id
     * column, then the key column.
     */
    public static String[] buildMessageKvIndexSqls() {

        String msgIdIndexSql = "create index msg_ky_id_index on message_kv(" + MessageKvColumn.COLUMN_MSG_ID.key + ")";

        String keyIndexSql = "create index msg_ky_key_index on message_kv(" + MessageKvColumn.COLUMN_KEY.key + ")";

        return new String[]{ msgIdIndexSql, keyIndexSql };
    }

    /**
     * Drops the current user's own messages. Null or empty input and ignored conversations give
     * null, while a list whose messages are all self-sent gives an empty list, so callers must
     * check for both.
     */
    public static List<Message2> filterNonSelfMessages(String cid, List<Message2> list) {
        if (list != null && !list.isEmpty()) {
            if (ConversationManager.getInstance().isIgnored(cid)) {
                return null;
            }
            ArrayList<Message2> result = new ArrayList<>();
            for (Message2 msg : list) {
                if (!msg.isSelf()) {
                    result.add(msg);
                }
            }
            return result;
        }
        return null;
    }

    /**
     * Loads full member rows ordered by sort order. An empty cid returns Collections.emptyList(),
     * which is immutable, while every other path returns a new ArrayList; callers that add to the
     * result must not count on the empty case being mutable.
     */
    public static List<ConversationMember> getMemberList(String cid) {
        if (TextUtils.isEmpty(cid)) {
            return Collections.emptyList();
        }
        long begin = System.currentTimeMillis();
        ArrayList<ConversationMember> memberList = new ArrayList<>();
        DbCursor cursor = null;
        try {
            String sql = "select * from participant where " + ParticipantColumn.COLUMN_CONVERSATION_ID.key + "=? order by " + ParticipantColumn.COLUMN_SORT_ORDER.key;
            cursor = rawQuery(sql, new String[]{cid});
            CursorWrapper c = (CursorWrapper) cursor;

            while (c.moveToNext()) {
                ConversationMember member = cursorToParticipant(cursor);
                memberList.add(member);
            }
            ReportManager.getInstance().reportDbOpTime("getMemberList", begin);
        } catch (Exception e) {
            LinkLog.logWithThrowable("imsdk", "IMConversationMemberDao getMemberList", e);
            e.printStackTrace();
            reportException(e);
        } finally {
            CursorUtils.closeCursor(cursor);
        }

        return memberList;
    }

    /**
     * A null message counts as index 0 rather than failing.
     */
    public static long getMessageIndexV2(Message2 msg) {
        if (msg == null) {
            return 0;
        }
        return msg.getIndexInConversationV2();
    }

    /**
     * Classifies the current connection into a small code: 1 when the network info for type 1 is
     * connected or connecting, otherwise a bucket of the telephony network type, with 0 for
     * unknown. The telephony type comes from NetworkTypeHelper when it exists and does not ask for
     * the direct call; otherwise it is read from TelephonyManager, except when the PermissionUtil
     * check is true or the call throws, both of which give 0.
     */
    public static int getNetworkType(Context context) {
        NetworkInfo wifiInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getNetworkInfo(1);
        if (wifiInfo != null) {
            NetworkInfo.State state = wifiInfo.getState();
            if (state != null && (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)) {
                return 1;
            }
        }
        // Wraps the TelephonyManager in a context object whose targetObject is read back below for
        // the direct call.
        com.bytedance.knot.base.Context knotContext = com.bytedance.knot.base.Context.createInstance(
                (TelephonyManager) context.getSystemService("phone"), null,
                "com/bytedance/im/core/internal/utils/NetWorkUtils", "getNetWorkType", "");
        int networkType;
        if (NetworkTypeHelper.getInstance() != null && !NetworkTypeHelper.getInstance().needCallOrigin()) {
            networkType = NetworkTypeHelper.getInstance().getNetworkType();
        } else {
            try {
                if (!PermissionUtil.overMiuiV12()) {
                    networkType = ((TelephonyManager) knotContext.targetObject).getNetworkType();
                } else {
                    networkType = 0;
                }
            } catch (Exception e) {
                networkType = 0;
            }
        }
        // Raw types are folded into buckets: 1, 2, 4, 7 and 11 give 2; 3, 5, 6, 8, 9, 10, 12, 14
        // and 15 give 3; 13 gives 4; anything else, including the 0 set above, gives 0. Example:
        // raw 9 returns 3 and raw 20 returns 0.
        switch (networkType) {
            case 1:
            case 2:
            case 4:
            case 7:
            case 11:
                return 2;
            case 3:
            case 5:
            case 6:
            case 8:
            case 9:
            case 10:
            case 12:
            case 14:
            case 15:
                return 3;
            case 13:
                return 4;
            default:
                return 0;
        }
    }

    /**
     * Maps a command value to its request path. An unknown value makes IMCMD.fromValue return
     * null, and requireNonNull then throws NullPointerException with the text "cmd is null". Named
     * constants are compared first; any command not listed falls to the ordinal switch, and one
     * that matches nothing there throws IllegalArgumentException.
     */
    public static String getCmdPath(int cmdValue) {
        IMCMD cmd = IMCMD.fromValue(cmdValue);
        Objects.requireNonNull(cmd, "cmd is null");
        String path;
        if (cmd == IMCMD.SEND_MESSAGE) {
            path = "v1/message/send";
        } else if (cmd == IMCMD.REACTION_MESSAGE) {
            path = "v1/message/reaction";
        } else if (cmd == IMCMD.GET_MESSAGES_BY_USER) {
            path = "v1/message/get_by_user";
        } else if (cmd == IMCMD.REPORT_GET_MESSAGES_CURSOR) {
            path = "v1/message/report_cursor";
        } else if (cmd == IMCMD.GET_MESSAGES_BY_USER_INIT_V2) {
            path = "v2/message/get_by_user_init";
        } else if (cmd == IMCMD.CHECK_MESSAGES_BY_USER) {
            path = "v1/message/check_by_user";
        } else if (cmd == IMCMD.GET_CONVERSATION_LIST) {
            path = "v1/conversation/get_list";
        } else if (cmd == IMCMD.GET_MESSAGES_BY_CONVERSATION) {
            path = "v1/message/get_by_conversation";
        } else if (cmd == IMCMD.SEND_ONLINE) {
            path = "v1/account/online";
        } else if (cmd == IMCMD.SEND_OFFLINE) {
            path = "v1/account/offline";
        } else if (cmd == IMCMD.MARK_CONVERSATION_DELETE) {
            path = "v1/conversation/delete";
        } else if (cmd == IMCMD.MARK_CONVERSATION_READ) {
            path = "v1/conversation/mark_read";
        } else if (cmd == IMCMD.BATCH_MARK_CONVERSATION_READ) {
            path = "v2/conversation/batch_mark_read";
        } else if (cmd == IMCMD.GET_CONVERSATION_INFO_V2) {
            path = "v2/conversation/get_info";
        } else if (cmd == IMCMD.CREATE_CONVERSATION_V2) {
            path = "v2/conversation/create";
        } else if (cmd == IMCMD.GET_CONVERSATION_INFO_LIST_V2) {
            path = "v2/conversation/get_info_list";
        } else if (cmd == IMCMD.CONVERSATION_PARTICIPANTS_LIST) {
            path = "v1/conversation/participants_list";
        } else if (cmd == IMCMD.ADD_CONVERSATION_PARTICIPANTS) {
            path = "v1/conversation/add_participants";
        } else if (cmd == IMCMD.REMOVE_CONVERSATION_PARTICIPANTS) {
            path = "v1/conversation/remove_participants";
        } else if (cmd == IMCMD.LEAVE_CONVERSATION) {
            path = "v1/conversation/leave";
        } else if (cmd == IMCMD.MGET_CONVERSATION_PARTICIPANTS) {
            path = "v1/conversation/mget_participants";
        } else if (cmd == IMCMD.UPDATE_CONVERSATION_PARTICIPANT) {
            path = "v1/conversation/update_participant";
        } else if (cmd == IMCMD.DELETE_MESSAGE) {
            path = "v1/message/delete";
        } else if (cmd == IMCMD.RECALL_MESSAGE) {
            path = "v1/message/recall";
        } else if (cmd == IMCMD.GET_CONVERSATION_CORE_INFO) {
            path = "v1/conversation/get_core_info";
        } else if (cmd == IMCMD.SET_CONVERSATION_CORE_INFO) {
            path = "v1/conversation/set_core_info";
        } else if (cmd == IMCMD.UPSERT_CONVERSATION_CORE_EXT_INFO) {
            path = "v1/conversation/upsert_core_ext_info";
        } else if (cmd == IMCMD.GET_CONVERSATION_SETTING_INFO) {
            path = "v1/conversation/get_setting_info";
        } else if (cmd == IMCMD.SET_CONVERSATION_SETTING_INFO) {
            path = "v1/conversation/set_setting_info";
        } else if (cmd == IMCMD.UPSERT_CONVERSATION_SETTING_EXT_INFO) {
            path = "v1/conversation/upsert_settings_ext";
        } else if (cmd == IMCMD.GET_CONVERSATION_INFO_LIST_BY_FAVORITE_V2) {
            path = "v2/conversation/get_by_favorite";
        } else if (cmd == IMCMD.GET_CONVERSATION_INFO_LIST_BY_TOP_V2) {
            path = "v2/conversation/get_by_top";
        } else if (cmd == IMCMD.GET_STRANGER_CONVERSATION_LIST) {
            path = "v1/stranger/get_conversation_list";
        } else if (cmd == IMCMD.GET_STRANGER_MESSAGES_IN_CONVERSATION) {
            path = "v1/stranger/get_messages";
        } else if (cmd == IMCMD.DELETE_STRANGER_MESSAGE) {
            path = "v1/stranger/delete_message";
        } else if (cmd == IMCMD.DELETE_STRANGER_CONVERSATION) {
            path = "v1/stranger/delete_conversation";
        } else if (cmd == IMCMD.DELETE_ALL_STRANGER_CONVERSATIONS) {
            path = "v1/stranger/delete_all_conversations";
        } else if (cmd == IMCMD.MARK_STRANGER_CONVERSATION_READ) {
            path = "v1/stranger/mark_read_conversation";
        } else if (cmd == IMCMD.MARK_ALL_STRANGER_CONVERSATIONS_READ) {
            path = "v1/stranger/mark_read_all_conversations";
        } else if (cmd == IMCMD.SEND_USER_ACTION) {
            path = "v1/client/user_action";
        } else if (cmd == IMCMD.SEND_INPUT_STATUS) {
            path = "v1/client/input_status";
        } else if (cmd == IMCMD.DISSOLVE_CONVERSATION) {
            path = "v1/conversation/dissolve";
        } else if (cmd == IMCMD.SET_MESSAGE_PROPERTY) {
            path = "v1/message/set_property";
        } else if (cmd == IMCMD.GET_CONVERSATION_PARTICIPANTS_READ_INDEX_V3) {
            path = "v3/conversation/get_read_index";
        } else if (cmd == IMCMD.GET_CONVERSATION_PARTICIPANTS_MIN_INDEX_V3) {
            path = "v3/conversation/get_min_index";
        } else if (cmd == IMCMD.MARK_CONVERSATION_READ_V3) {
            path = "v3/conversation/mark_read";
        } else if (cmd == IMCMD.GET_MEDIA_UPLOAD_TOKEN) {
            path = "v1/media/get_upload_token";
        } else if (cmd == IMCMD.GET_MEDIA_URLS) {
            path = "v1/media/get_urls";
        } else if (cmd == IMCMD.GET_USER_CONVERSATION_LIST) {
            path = "v1/conversation/list";
        } else if (cmd == IMCMD.BROADCAST_SEND_MESSAGE) {
            path = "v1/broadcast/send_message";
        } else if (cmd == IMCMD.BROADCAST_RECV_MESSAGE) {
            path = "v1/broadcast/recv_message";
        } else if (cmd == IMCMD.BROADCAST_USER_COUNTER) {
            path = "v1/broadcast/user_counter";
        } else if (cmd == IMCMD.CLIENT_ACK) {
            path = "v1/client/ack";
        } else if (cmd == IMCMD.PROFILE_GET_INFO) {
            path = "v1/profile/get_info";
        } else if (cmd == IMCMD.CREATE_VOIP) {
            path = "v1/voip/create";
        } else if (cmd == IMCMD.CALL_VOIP) {
            path = "v1/voip/call";
        } else if (cmd == IMCMD.UPDATE_VOIP) {
            path = "v1/voip/update";
        } else if (cmd == IMCMD.HEARTBEAT_CHANNEL) {
            path = "v1/channel/heartbeat";
        } else if (cmd == IMCMD.GET_CONVERSATIONS_CHECKINFO) {
            path = "v1/conversation/get_checkinfo";
        } else if (cmd == IMCMD.GET_MESSAGES_CHECKINFO_IN_CONVERSATION) {
            path = "v1/message/get_checkinfo";
        } else if (cmd == IMCMD.REPORT_CLIENT_METRICS) {
            path = "v1/client/report_metrics";
        } else if (cmd == IMCMD.GET_CONFIGS) {
            path = "v1/config/get";
        } else if (cmd == IMCMD.UNREAD_COUNT_REPORT) {
            path = "v1/client/unread_count";
        } else if (cmd == IMCMD.BATCH_UPDATE_CONVERSATION_PARTICIPANT) {
            path = "v1/conversation/batch_update_participant";
        } else if (cmd == IMCMD.GET_TICKET) {
            path = "v1/conversation/get_ticket";
        } else if (cmd == IMCMD.BLOCK_MEMBERS) {
            path = "v1/conversation/block_member";
        } else if (cmd == IMCMD.BLOCK_CONVERSATION) {
            path = "v1/conversation/block_conversation";
        } else if (cmd == IMCMD.GET_CONVERSATION_AUDIT_SWITCH) {
            path = "v1/conversation/get_audit";
        } else if (cmd == IMCMD.UPDATE_CONVERSATION_AUDIT_SWITCH) {
            path = "v1/conversation/update_audit";
        } else if (cmd == IMCMD.SEND_CONVERSATION_APPLY) {
            path = "v1/conversation/send_apply";
        } else if (cmd == IMCMD.ACK_CONVERSATION_APPLY) {
            path = "v1/conversation/ack_apply";
        } else if (cmd == IMCMD.GET_CONVERSATION_AUDIT_LIST) {
            path = "v1/conversation/get_audit_list";
        } else if (cmd == IMCMD.GET_CONVERSATION_AUDIT_UNREAD) {
            path = "v1/conversation/get_audit_unread";
        } else if (cmd == IMCMD.CLEAR_CONVERSATION_AUDIT_UNREAD) {
            path = "v1/conversation/clear_audit_unread";
        } else if (cmd == IMCMD.SEND_MESSAGE_P2P) {
            path = "v1/send_message/p2p";
        } else if (cmd == IMCMD.GET_BLOCKLIST) {
            path = "v1/blacklist/get";
        } else if (cmd == IMCMD.SET_BLOCKLIST) {
            path = "v1/blacklist/set";
        } else if (cmd == IMCMD.CHECK_IN_BLOCKLIST) {
            path = "v1/blacklist/check";
        } else if (cmd == IMCMD.BATCH_GAT_CONVERSATION_PARTICIPANTS_READINDEX) {
            path = "v1/conversation/batch_get_conversation_participants_readindex";
        } else if (cmd == IMCMD.MARK_MESSAGE) {
            path = "v1/message/mark";
        } else if (cmd == IMCMD.PULL_MARK_MESSAGE) {
            path = "v1/message/pull_mark";
        } else if (cmd == IMCMD.GET_RECENT_MESSAGE) {
            path = "v1/message/get_recent_message/";
        } else if (cmd == IMCMD.GET_CMD_MESSAGE) {
            path = "v1/message/get_cmd_message/";
        } else if (cmd == IMCMD.GET_MESSAGE_INFO_BY_INDEX_V2_RANGE) {
            path = "v1/message/get_message_by_index_v2_range/";
        } else if (cmd == IMCMD.GET_MESSAGE_INFO_BY_SERVER_ID) {
            path = "v1/message/get_message_by_server_id";
        } else if (cmd == IMCMD.BATCH_GET_CONVERSATION_AUDIT_UNREAD) {
            path = "v1/conversation/batch_get_audit_unread";
        } else if (cmd == IMCMD.BATCH_UNMARK_MESSAGE) {
            path = "v1/message/batch_unmark";
        } else if (cmd == IMCMD.MARK_MSG_UNREAD_COUNT_REPORT) {
            path = "v1/message/report_mark_count";
        } else if (cmd == IMCMD.MARK_MSG_GET_UNREAD_COUNT) {
            path = "v1/message/get_mark_count";
        } else if (cmd == IMCMD.CLIENT_BATCH_ACK) {
            path = "v1/client/batch_ack";
        } else if (cmd == IMCMD.JOIN_VOIP) {
            path = "v1/voip/join";
        } else {
            // remaining commands are matched by their enum ordinal
            int ordinal = cmd.ordinal();
            // Ordinal 8 takes the else branch and 116 to 125 take the switch. These depend on
            // declaration order, so inserting or reordering IMCMD constants changes which path
            // those commands get. Example: ordinal 122 gives "v1/friend/get_list".
            if (ordinal != 8) {
                switch (ordinal) {
                    case 116:
                        path = "v1/message/previewer_get_by_conversation";
                        break;
                    case 117:
                        path = "v2/conversation/previewer_get_info_list";
                        break;
                    case 118:
                        path = "v1/friend/send_apply";
                        break;
                    case 119:
                        path = "v1/friend/get_apply_list";
                        break;
                    case 120:
                        path = "v1/friend/get_receive_apply_list";
                        break;
                    case 121:
                        path = "v1/friend/reply_apply";
                        break;
                    case 122:
                        path = "v1/friend/get_list";
                        break;
                    case 123:
                        path = "v1/friend/delete";
                        break;
                    case 124:
                        path = "v1/profile/batch_get_info";
                        break;
                    case 125:
                        path = "v1/profile/search_info";
                        break;
                    default:
                        throw new IllegalArgumentException("cmd not find!");
                }
            } else {
                path = "v1/message/get_messages_by_server_id_list";
            }
        }
        return path;
    }

    /**
     * Returns the messages of cid whose stored mention list ImUtils.containsCurrentUser accepts.
     * Rows are scanned newest first, and the messages are fetched through getMessagesByUuids with
     * readSeq. It returns null for an empty cid, no matches, or a failed query. Timing is reported
     * only when there were matches.
     */
    public static List<Message2> getUnreadSelfMentionedMsg(String cid, long readSeq) {
        if (TextUtils.isEmpty(cid)) {
            return null;
        }

        long begin = System.currentTimeMillis();
        List<String> uuidList = new ArrayList<>();
        StringBuilder query = new StringBuilder();
        // Newest mentions first, so the uuid list is built in descending creation time.
        query.append("select * from mention where ")
                .append(ConversationCache.COLUMN_CONVERSATION_ID.key).append("=? order by ").append(ConversationCache.COLUMN_CREATED_TIME.key).append(" desc");
        String sql = query.toString();
        DbCursor cursor = null;
        try {
            cursor = rawQuery(sql, new String[]{cid});
            CursorWrapper c = (CursorWrapper) cursor;

            while (c.moveToNext()) {
                // Column indexes are looked up by name on each row rather than once before the
                // loop.
                if (ImUtils.containsCurrentUser(c.getString(c.getColumnIndex(ConversationCache.COLUMN_IDS_STR.key)))) {
                    String uuid = c.getString(c.getColumnIndex(ConversationCache.COLUMN_UUID.key));
                    uuidList.add(uuid);
                }
            }
        } catch (Exception e) {
            LinkLog.logWithThrowable("imsdk", "IMMentionDao getMentionMsg", e);
            e.printStackTrace();
            reportException(e);
        } finally {
            CursorUtils.closeCursor(cursor);
        }

        if (uuidList.isEmpty()) {
            return null;
        }

        List<Message2> result = ConversationCoreWriter.getMessagesByUuids(uuidList, readSeq);
        ReportManager.getInstance().reportDbOpTime("getUnreadSelfMentionedMsg", begin);

        return result;
    }

    /**
     * Random sampling gate: with monitoring enabled it returns true with probability maxMonitor,
     * since Math.random() lies in [0, 1). A value of 0 or less never samples and 1 or more always
     * does; 0.1 passes about one call in ten.
     */
    public static boolean shouldSampleMonitor(String message, float maxMonitor) {
        return ImContext.getInstance().getConfig().enableMonitor && maxMonitor > 0.0F && Math.random() < maxMonitor;
    }

    /**
     * Reloads a message's properties from msg_property_new and replaces its property map. Rows are
     * read in ascending create time, rows whose deleted field is 1 are skipped, and the rest are
     * grouped into lists by key, keeping that time order. If no row survives, or the query fails,
     * the message receives a null map rather than an empty one.
     */
    public static void fillMessageProperties(Message2 msg) {
        String uuid = msg.getUuid();
        long begin = System.currentTimeMillis();
        DbCursor cursor = null;
        Map<String, List<MsgProperty>> map = null;
        try {
            String sql = "select * from msg_property_new where " + MsgPropertyColumn.COLUMN_MSG_UUID.key + "=? order by " + MsgPropertyColumn.COLUMN_CREATE_TIME.key + " asc";
            cursor = rawQuery(sql, new String[]{uuid});
            Map<String, List<MsgProperty>> found = null;
            CursorWrapper c = (CursorWrapper) cursor;
            while (c.moveToNext()) {
                MsgProperty mp = cursorToMsgProperty(cursor);
                // Example: rows (like, t=3, deleted 1), (fav, t=4) and (like, t=5) give a map with
                // fav holding the t=4 entry and like holding only the t=5 entry.
                if (mp != null && mp.deleted != 1) {
                    if (found == null) {
                        found = new HashMap<String, List<MsgProperty>>();
                    }
                    List<MsgProperty> list = found.get(mp.key);
                    if (list == null) {
                        list = new ArrayList<MsgProperty>();
                        found.put(mp.key, list);
                    }
                    list.add(mp);
                }
            }
            ReportManager.getInstance().reportDbOpTime("getMessageProperties", begin);
            map = found;
        } catch (Exception e) {
            LinkLog.logWithThrowable("imsdk", "IMMsgPropertyDao getMessageProperties", e);
            e.printStackTrace();
            reportException(e);
        } finally {
            CursorUtils.closeCursor(cursor);
        }
        msg.setPropertyItemListMap(map);
    }

    /**
     * Inserts one row and returns its row id, or -1 for an empty table name, a missing connection
     * or an exception; SQLiteDatabase.insert itself also returns -1 when the insert fails without
     * throwing.
     */
    public static long insertRow(String table, String nullColumnHack, ContentValues values) {

        if (TextUtils.isEmpty(table)) {
            return -1;
        }

        ReportManager.getInstance().reportDbOpStart();

        DbConnection db = CursorUtils.getInstance().getDatabase();
        if (db == null) {
            ReportManager.getInstance().reportDbOpFailure("insert", 0, null);
            return -1;
        }
        long result;
        try {
            result = ((SQLiteDatabaseWrapper) db).database.insert(table, null, values);
            ReportManager.getInstance().onDbOpMethod("insert");

        } catch (Exception e) {
            LinkLog.logWithThrowable("imsdk", "IMDBProxy insert, table:" + table + ", nullColumnHack:" + null, e);
            reportException(e);
            ReportManager.getInstance().reportDbOpFailure("insert", 1, e);
            return -1;
        }
        return result;
    }

    /**
     * Writes a conversation with REPLACE, so a row with the same key is overwritten; a null
     * conversation or empty id returns false. The write runs in its own transaction, and the
     * finally block calls endTransaction with true on both the success and the exception path,
     * then closes the statement. The result is true when the statement reported at least one
     * changed row.
     */
    public static boolean insertOrUpdateConversation(Conversation2 conversation) {
        if (conversation == null || TextUtils.isEmpty(conversation.getConversationId())) {
            return false;
        }
        Boolean ret = false;
        DbStatement statement = null;
        try {
            Objects.requireNonNull(ImContext.getInstance().getConfig());

            StringBuilder sql = new StringBuilder();
            StringBuilder sqlValues = new StringBuilder();
            sql.append(" replace into conversation_core(");
            ConversationCoreColumn[] cols = ConversationCoreColumn.values();
            for (int i = 0; i < 12; i++) {
                sql.append(cols[i].key).append(",");
                sqlValues.append("?,");
            }
            String base = sql.toString();
            String placeholders = sqlValues.toString();
            // The trailing comma is cut from both lists. Example: for columns a and b this yields
            // " replace into conversation_core(a,b) values (?,?);", whose placeholders
            // bindConversation fills by position.
            String execSql = base.substring(0, base.length() - 1) + ") values ("
                    + placeholders.substring(0, placeholders.length() - 1) + ");";
            // The transaction starts after the SQL text is built but before compiling, so compile,
            // bind and execute all run inside it.
            beginTransaction("IMConversationCoreDao.insertOrUpdate");
            statement = compileStatement(execSql);
            bindConversation(statement, conversation);

            int result = ((SQLiteStatementWrapper) statement).executeUpdateDelete();
            ret = result > 0;

            if (ret) {
                Objects.requireNonNull(ImContext.getInstance().getConfig());
            }
        } catch (Exception e) {
            LinkLog.logWithThrowable("imsdk", "IMConversationCoreDao insertOrUpdate ", e);
            e.printStackTrace();
            reportException(e);
        } finally {
            endTransaction("IMConversationCoreDao.insertOrUpdate", true);
            CursorUtils.closeStatement(statement);
        }

        return ret;
    }

    /**
     * Same REPLACE pattern for the first eight setting columns, but with no transaction, so a
     * caller that needs this write to be atomic with others must open one itself.
     */
    public static boolean insertOrUpdateConversationSetting(ConversationSetting setting) {
        if (setting == null || TextUtils.isEmpty(setting.getConversationId())) {
            return false;
        }
        Boolean ret = false;
        DbStatement statement = null;
        try {
            StringBuilder sql = new StringBuilder();
            StringBuilder sqlValues = new StringBuilder();
            sql.append(" replace into conversation_setting(");
            ConversationSettingColumn[] cols = ConversationSettingColumn.values();
            for (int i = 0; i < 8; i++) {
                sql.append(cols[i].key).append(",");
                sqlValues.append("?,");
            }
            String base = sql.toString();
            String placeholders = sqlValues.toString();
            statement = compileStatement(base.substring(0, base.length() - 1) + ") values ("
                    + placeholders.substring(0, placeholders.length() - 1) + ");");
            bindConversationSetting(statement, setting);

            int result = ((SQLiteStatementWrapper) statement).executeUpdateDelete();
            ret = result > 0;
        } catch (Exception e) {
            LinkLog.logWithThrowable("imsdk", "IMConversationSettingDao insertOrUpdate", e);
            e.printStackTrace();
            reportException(e);
        } finally {
            CursorUtils.closeStatement(statement);
        }

        return ret;
    }

    /**
     * An empty value means delete: the (cid, key) row is removed by a statement that embeds both
     * values through DatabaseUtils.sqlEscapeString, and the result is execSql's, so removing an
     * absent key still returns true. A non-empty value is written with replaceRow, relying on
     * message_kv's composite primary key to overwrite an earlier value; true means a row id above
     * zero came back. Empty cid or key is logged and returns false on both paths.
     */
    public static boolean insertOrUpdateMsgKv(String cid, String key, String value) {
        boolean isSuccess = false;
        if (TextUtils.isEmpty(value)) {
            if (TextUtils.isEmpty(cid) || TextUtils.isEmpty(key)) {
                LinkLog.logWithThrowable("IMMsgKvDao", "delete invalid:" + cid + ", " + key, null);
            } else {
                try {
                    StringBuilder sb = new StringBuilder();
                    String conversationKey = MessageKvColumn.COLUMN_MSG_ID.key;
                    String keyKey = MessageKvColumn.COLUMN_KEY.key;
                    // sqlEscapeString wraps the text in single quotes and doubles any quote inside
                    // it, so a key such as it's is written as 'it''s'.
                    sb.append("delete from message_kv where ")
                            .append(conversationKey)
                            .append("=")
                            .append(DatabaseUtils.sqlEscapeString(cid))
                            .append(" AND ")
                            .append(keyKey)
                            .append("=")
                            .append(DatabaseUtils.sqlEscapeString(key));
                    String sql = sb.toString();

                    boolean result = execSql(sql);
                    if (!result) {
                        LinkLog.logWarn("IMMsgKvDaodelete failed:" + cid + ", " + key);
                    }
                    isSuccess = result;
                } catch (Exception e) {
                    LinkLog.logWarn("IMMsgKvDao");
                    e.printStackTrace();
                    reportException(e);
                }
            }
            return isSuccess;
        }
        if (TextUtils.isEmpty(cid) || TextUtils.isEmpty(key)) {
            LinkLog.logWarn("IMMsgKvDaoinsertOrUpdate params invalid, cid:" + cid + ", key:" + key);
            return false;
        }
        ContentValues values = new ContentValues();
        values.put(MessageKvColumn.COLUMN_MSG_ID.key, cid);
        values.put(MessageKvColumn.COLUMN_KEY.key, key);
        values.put(MessageKvColumn.COLUMN_VALUE.key, value);
        long result = replaceRow("message_kv", null, values);
        if (result < 0) {
            LinkLog.logWarn("IMMsgKvDaoinsertOrUpdate failed, cid:" + cid + ", key:" + key + ", value:" + value + ", result:" + result);
        }
        return result > 0;
    }

    /**
     * Conversation-level twin of insertOrUpdateMsgKv on conversation_kv, with the same
     * empty-value-means-delete rule and the same meaning for the return value.
     */
    public static boolean insertOrUpdateConversationKv(String conversationId, String key, String value) {
        boolean isSuccess = false;
        if (TextUtils.isEmpty(value)) {
            if (TextUtils.isEmpty(conversationId) || TextUtils.isEmpty(key)) {
                LinkLog.logWithThrowable("IMConversationKvDao ", "delete invalid:" + conversationId + ", " + key, null);
            } else {
                try {
                    StringBuilder sb = new StringBuilder();
                    String conversationKey = ConversationKvColumn.COLUMN_CONV_ID.key;
                    String keyKey = ConversationKvColumn.COLUMN_KEY.key;
                    sb.append("delete from conversation_kv where ")
                            .append(conversationKey)
                            .append("=")
                            .append(DatabaseUtils.sqlEscapeString(conversationId))
                            .append(" AND ")
                            .append(keyKey)
                            .append("=")
                            .append(DatabaseUtils.sqlEscapeString(key));
                    String sql = sb.toString();

                    boolean result = execSql(sql);
                    if (!result) {
                        LinkLog.logWarn("IMConversationKvDao delete failed:" + conversationId + ", " + key);
                    }
                    isSuccess = result;
                } catch (Exception e) {
                    LinkLog.logWarn("IMConversationKvDao ");
                    e.printStackTrace();
                    reportException(e);
                }
            }
            return isSuccess;
        }
        if (TextUtils.isEmpty(conversationId) || TextUtils.isEmpty(key)) {
            LinkLog.logWarn("IMConversationKvDao insertOrUpdate params invalid, cid:" + conversationId + ", key:" + key);
            return false;
        }
        ContentValues values = new ContentValues();
        values.put(ConversationKvColumn.COLUMN_CONV_ID.key, conversationId);
        values.put(ConversationKvColumn.COLUMN_KEY.key, key);
        values.put(ConversationKvColumn.COLUMN_VALUE.key, value);
        long result = replaceRow("conversation_kv", null, values);
        if (result < 0) {
            LinkLog.logWarn("IMConversationKvDao insertOrUpdate failed, cid:" + conversationId + ", key:" + key + ", value:" + value + ", result:" + result);
        }
        return result > 0;
    }

    /**
     * Upserts members of one conversation inside a transaction. Each non-null member is first
     * updated by user id and cid; when no row changed, or the update returned -1, the member gets
     * the conversation type and waits for the insert pass, otherwise an update notice goes out at
     * once. The insert pass writes the waiting members through participantToContentValues and
     * sends an insert notice for each row id above zero. An exception rolls the transaction back.
     * After the initial checks it returns true however many rows were written.
     */
    public static boolean insertOrUpdateMembers(String cid, int cType, List<ConversationMember> list) {
        if (TextUtils.isEmpty(cid) || list == null || list.isEmpty()) {
            return false;
        }

        LinkLog.logInfo("IMConversationMemberDao insertOrUpdateMember, cid:" + cid);

        long begin = System.currentTimeMillis();
        List<ConversationMember> insertList = new ArrayList<ConversationMember>();
        beginTransaction("IMConversationMemberDao.insertOrUpdateMember(String,List)");

        try {
            for (ConversationMember member : list) {
                if (member == null) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put(ParticipantColumn.COLUMN_SORT_ORDER.key, member.getSortOrder());
                values.put(ParticipantColumn.COLUMN_ROLE.key, member.getRole());
                values.put(ParticipantColumn.COLUMN_ALIAS.key, member.getAlias());
                values.put(ParticipantColumn.COLUMN_SEC_UID.key, member.getSecUid());
                values.put(ParticipantColumn.COLUMN_SILENT.key, member.getSilent());
                values.put(ParticipantColumn.COLUMN_SILENT_TIME.key, member.getSilentTime());
                String where = ParticipantColumn.COLUMN_USER_ID.key + "=? AND " + ParticipantColumn.COLUMN_CONVERSATION_ID.key + "=?";

                // Trying the update first means a stored member is changed in place and only
                // members with no matching row reach the insert pass, which runs after every
                // update.
                int update = updateRows("participant", values, where, new String[]{String.valueOf(member.getUid()), cid});
                if (update <= 0) {
                    member.setConversationType(cType);
                    insertList.add(member);
                } else {
                    MemberChangeNotifier.getInstance().notifyUpserted(false, member);
                }
            }
            for (ConversationMember member : insertList) {
                ContentValues contentValues = participantToContentValues(member);
                long result = insertRow("participant", null, contentValues);
                if (result > 0) {
                    MemberChangeNotifier.getInstance().notifyUpserted(true, member);
                }
            }

            endTransaction("IMConversationMemberDao.insertOrUpdateMember(String,List)", true);
            ReportManager.getInstance().reportDbOpTime("insertOrUpdateMember", begin);
        } catch (Exception e) {
            LinkLog.logWithThrowable("imsdk", "IMConversationMemberDao", e);
            endTransaction("IMConversationMemberDao.insertOrUpdateMember(String,List)", false);
        }
        Objects.requireNonNull(ConfigHolder.getInstance());
        list.isEmpty();
        return true;
    }

    /**
     * Same two-pass update-then-insert as insertOrUpdateMembers, for callers that already hold a
     * transaction. It opens none and has no try block, so an exception from a notifier or the
     * model reaches the caller. An empty list is accepted and returns true with nothing done; only
     * a null list or empty cid gives false.
     */
    public static boolean insertOrUpdateMembersNoTrans(String cid, int cType, List<ConversationMember> list) {
        if (TextUtils.isEmpty(cid) || list == null) {
            return false;
        }

        LinkLog.logInfo("IMConversationMemberDao insertOrUpdateMemberNoTrans, cid:" + cid);

        long begin = System.currentTimeMillis();
        List<ConversationMember> insertList = new ArrayList<ConversationMember>();
        for (ConversationMember member : list) {
            if (member == null) {
                continue;
            }
            ContentValues values = new ContentValues();
            values.put(ParticipantColumn.COLUMN_SORT_ORDER.key, member.getSortOrder());
            values.put(ParticipantColumn.COLUMN_ROLE.key, member.getRole());
            values.put(ParticipantColumn.COLUMN_ALIAS.key, member.getAlias());
            values.put(ParticipantColumn.COLUMN_SEC_UID.key, member.getSecUid());
            values.put(ParticipantColumn.COLUMN_SILENT.key, member.getSilent());
            values.put(ParticipantColumn.COLUMN_SILENT_TIME.key, member.getSilentTime());
            String where = ParticipantColumn.COLUMN_USER_ID.key + "=? AND " + ParticipantColumn.COLUMN_CONVERSATION_ID.key + "=?";

            int update = updateRows("participant", values, where, new String[]{String.valueOf(member.getUid()), cid});
            if (update <= 0) {
                member.setConversationType(cType);
                insertList.add(member);
            } else {
                MemberChangeNotifier.getInstance().notifyUpserted(false, member);
            }
        }
        for (ConversationMember member : insertList) {
            ContentValues contentValues = participantToContentValues(member);
            long result = insertRow("participant", null, contentValues);
            if (result > 0) {
                MemberChangeNotifier.getInstance().notifyUpserted(true, member);
            }
        }

        ReportManager.getInstance().reportDbOpTime("insertOrUpdateMemberNoTrans", begin);
        Objects.requireNonNull(ConfigHolder.getInstance());
        list.isEmpty();
        return true;
    }

    /**
     * Sets the stranger flag on single-chat conversations. Other chat types, a missing core info,
     * a negative mode or an empty id return early and leave the flag as it was. Otherwise an id
     * that does not split into exactly four parts sets false. Mode 1 marks it when the current
     * user equals the fourth part, mode 2 when it equals the third, mode 3 when it equals either,
     * and other modes set false. Example: id x:y:100:200 with current user 200 gives true in mode
     * 1 and false in mode 2.
     */
    public static void updateStrangerFlag(Conversation cc) {
        if (TextUtils.isEmpty(cc.getConversationId())) {
            return;
        }

        if (cc.getConversationType() != ConversationType.SINGLE_CHAT) {
            return;
        }

        if (cc.getCoreInfo() == null) {
            return;
        }
        int conversationMode = cc.getCoreInfo().getMode();
        if (conversationMode < 0) {
            return;
        }

        // conversation ids of this type carry both user ids in parts 2 and 3
        String[] splits = cc.getConversationId().split(":");
        boolean isStranger = false;
        if (splits.length == 4) {
            long cid1 = ImUtils.parseLong(splits[2]);
            long cid2 = ImUtils.parseLong(splits[3]);
            ImBridge bridge = ImContext.getInstance().bridge;
            long uid;
            // Without a bridge the current user is taken as 0, which can match only an id part
            // that parses to 0.
            if (bridge == null) {
                uid = 0L;
            } else {
                uid = bridge.getUid();
            }
            if (conversationMode == 1) {
                isStranger = uid == cid2;
            } else if (conversationMode == 2) {
                isStranger = uid == cid1;
            } else if (conversationMode == 3) {
                isStranger = uid == cid2 || uid == cid1;
            }
        }
        cc.setStranger(isStranger);
    }

    /**
     * Puts every entry of info.ext into the map returned by getLocalExt, so a key present in both
     * takes the value from info, while keys only in the conversation's map remain.
     */
    public static void mergeLocalExt(Conversation c, ExtInfo info) {
        Map<String, String> ccExt = c.getLocalExt();
        for (Map.Entry<String, String> element : info.ext.entrySet()) {
            ccExt.put(element.getKey(), element.getValue());
        }
    }

    /**
     * A null message leaves the conversation unchanged; otherwise the message, its index and its
     * creation time become the last message, last index and update time together.
     */
    public static void updateLastMessage(Conversation c, Message2 msg) {
        if (msg != null) {
            c.setLastMessage(msg);
            c.setLastMessageIndex(msg.getIndex());
            c.setUpdatedTime(msg.getCreatedAt());
        }
    }

    /**
     * Rewrites the stored properties of one message and then reloads them into it. First the rows
     * for the uuid are deleted unless their status is 1, 3 or 4; then each non-null property in
     * the message map is inserted with insert-or-ignore after its uuid, conversation id and key
     * are set from the message and the map key. fillMessageProperties finally replaces the map
     * with what the table now holds. An exception is logged, reported and, when this method opened
     * the transaction, rolled back.
     */
    public static void updateMessageProperties(final Message2 msg) {
        String uuid = msg.getUuid();
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        long begin = System.currentTimeMillis();
        DbConnection db = CursorUtils.getInstance().getDatabase();
        // The flag is read once before any work, so the same value decides both whether to begin
        // and whether to end; a caller's transaction is joined, never closed. A null connection
        // counts as not in a transaction.
        boolean inTx = db != null && ((SQLiteDatabaseWrapper) db).inTransaction();
        if (!inTx) {
            beginTransaction("IMMsgPropertyDao.updateMessageProperty");
        }

        DbStatement statement = null;
        try {
            {
                String uuidKey = MsgPropertyColumn.COLUMN_MSG_UUID.key;
                String uuidValue = msg.getUuid();

                MsgPropertyColumn statusColumn = MsgPropertyColumn.COLUMN_STATUS;
                // Rows with status 1, 3 or 4 survive this delete. Where a new property conflicts
                // with one of them under the table's constraints, insert-or-ignore keeps the
                // stored row.
                execSql("delete from msg_property_new where " + uuidKey + "=" + DatabaseUtils.sqlEscapeString(uuidValue) +
                        " and " + statusColumn.key + "<>1" +
                        " and " + statusColumn.key + "<>4" +
                        " and " + statusColumn.key + "<>3");
            }

            MsgPropertyColumn.values();
            // No column list is given, so the eleven placeholders follow the table's own column
            // order, which bindMsgProperty's positions assume.
            statement = compileStatement("insert or ignore into msg_property_new values(" + CursorUtils.buildPlaceholders(11) + ")");

            Map<String, List<MsgProperty>> map = msg.getPropertyItemListMap();
            if (map != null && !map.isEmpty()) {
                for (Map.Entry<String, List<MsgProperty>> entry : map.entrySet()) {
                    String key = entry.getKey();
                    if (key == null) {
                        continue;
                    }
                    List<MsgProperty> list = entry.getValue();
                    if (list == null) {
                        continue;
                    }
                    for (MsgProperty mp : list) {
                        if (mp == null) {
                            continue;
                        }
                        mp.msgUuid = msg.getUuid();
                        mp.conversationId = msg.getConversationId();
                        mp.key = key;
                        Objects.requireNonNull(ImContext.getInstance().getConfig());
                        bindMsgProperty(statement, mp);
                        ((SQLiteStatementWrapper) statement).executeInsert();
                    }
                }
            }
            // Reading back after the inserts makes the message hold the stored state: entries
            // marked deleted drop out and kept rows stand in for conflicting in-memory ones.
            fillMessageProperties(msg);

            if (!inTx) {
                endTransaction("IMMsgPropertyDao.updateMessageProperty", true);
            }

            ReportManager.getInstance().reportDbOpTime("updateMessageProperty", begin);
        } catch (Exception e) {
            LinkLog.logWithThrowable("imsdk", "IMMsgPropertyDao updateMessageProperty", e);
            e.printStackTrace();
            reportException(e);
            if (!inTx) {
                endTransaction("IMMsgPropertyDao.updateMessageProperty", false);
            }
        } finally {
            CursorUtils.closeStatement(statement);
        }
    }

    /**
     * Builds a monitor event for a finished request. Duration is SystemClock.uptimeMillis() minus
     * item.createTime, so createTime must come from that same clock; created at uptime 10,000 and
     * finished at 10,350 gives 350. The command value is mapped to its IMCMD ordinal, with
     * IMCMD_NOT_USED standing in for an unknown value, and the ordinal picks category and event;
     * unmatched ordinals get unknown and not_use.
     */
    public static MonitorEvent buildMonitorEvent(final RequestItem item, boolean isSuccess) {
        MonitorEvent monitor = new MonitorEvent();
        Long duration = SystemClock.uptimeMillis() - item.createTime;
        monitor.metrics.put("duration", duration);

        IMCMD cmd = IMCMD.fromValue(item.getCmd());
        int ordinal = (cmd == null ? IMCMD.IMCMD_NOT_USED : cmd).ordinal();
        // keyed by IMCMD ordinal
        switch (ordinal) {
            case 1:
                monitor.category = "core";
                monitor.event = "message_send";
                break;
            case 2:
                monitor.category = "core";
                monitor.event = "get_msg_by_user";
                break;
            case 5:
                monitor.category = "core";
                monitor.event = "install_init";
                break;
            case 10:
                monitor.category = "core";
                monitor.event = "load_history";
                break;
            case 32:
                monitor.category = "core";
                monitor.event = "get_conversation_info";
                break;
            case 33:
                monitor.category = "core";
                monitor.event = "create_conversation";
                break;
            case 34:
                monitor.category = "core";
                monitor.event = "get_conversation_info_list";
                break;
            case 35:
                monitor.category = "core";
                monitor.event = "get_favorite_conversation_list";
                break;
            case 36:
                monitor.category = "core";
                monitor.event = "get_top_conversation_list";
                break;
            case 38:
                monitor.category = "conversation";
                monitor.event = "dissolve";
                break;
            case 40:
                monitor.category = "core";
                monitor.event = "load_member";
                break;
            case 41:
                monitor.category = "conversation";
                monitor.event = "add_participants";
                break;
            case 42:
                monitor.category = "conversation";
                monitor.event = "remove_member";
                break;
            case 43:
                monitor.category = "conversation";
                monitor.event = "leave";
                break;
            case 46:
                monitor.category = "conversation";
                monitor.event = "update_member";
                break;
            case 47:
                monitor.category = "conversation";
                monitor.event = "batch_update_participant";
                break;
            case 52:
                monitor.category = "core";
                monitor.event = "message_set_property_send";
                break;
            case 57:
                monitor.category = "conversation";
                monitor.event = "update_core";
                break;
            case 59:
                monitor.category = "conversation";
                monitor.event = "update_core_ext";
                break;
            case 61:
                monitor.category = "conversation";
                monitor.event = "update_setting";
                break;
            case 62:
                monitor.category = "conversation";
                monitor.event = "update_setting_ext";
                break;
            case 63:
                monitor.category = "core";
                monitor.event = "get_stranger_conversation_list";
                break;
            case 64:
                monitor.category = "core";
                monitor.event = "get_stranger_msg_list";
                break;
            case 67:
                monitor.category = "core";
                monitor.event = "stranger_delete_all_conversations";
                break;
            case 68:
                monitor.category = "core";
                monitor.event = "stranger_mark_read";
                break;
            case 69:
                monitor.category = "core";
                monitor.event = "stranger_mark_all_read";
                break;
            case 72:
                monitor.category = "conversation";
                monitor.event = "get_conversation_participants_read_index";
                break;
            case 73:
                monitor.category = "conversation";
                monitor.event = "get_conversation_participants_min_index";
                break;
            case 75:
                monitor.category = "upload";
                monitor.event = "get_upload_token";
                break;
            case 76:
                monitor.category = "upload";
                monitor.event = "get_media_urls";
                break;
            case 78:
                monitor.category = "conversation";
                monitor.event = "get_user_conversation_list";
                break;
            case 79:
                monitor.category = "core";
                monitor.event = "broadcast_send_msg";
                break;
            case 80:
                monitor.category = "core";
                monitor.event = "broadcast_recv_msg";
                break;
            case 81:
                monitor.category = "conversation";
                monitor.event = "get_user_count";
                break;
            case 83:
                monitor.category = "core";
                monitor.event = "rtc_create";
                break;
            case 84:
                monitor.category = "core";
                monitor.event = "rtc_call";
                break;
            case 85:
                monitor.category = "core";
                monitor.event = "rtc_update";
                break;
            case 111:
                monitor.category = "core";
                monitor.event = "get_recent_msg";
                break;
            case 112:
                monitor.category = "core";
                monitor.event = "get_cmd_msg";
                break;
            case 113:
                monitor.category = "core";
                monitor.event = "get_msg_by_index_v2_range";
                break;
            default:
                monitor.category = "unknown";
                monitor.event = "not_use";
                break;
        }
        // Successes record only success=1. Failures record the error code and success=0 and attach
        // the request and response serialized as JSON; a serialization error is logged and the
        // event is still returned without the extra that failed.
        if (isSuccess) {
            Integer success = 1;
            monitor.metrics.put("success", success);
        } else {
            Integer errorCode = item.errorCode;
            monitor.metrics.put("error", errorCode);
            Integer success = 0;
            monitor.metrics.put("success", success);
            try {
                ImRequest request = item.request;
                if (request != null) {
                    String requestJson = JsonMapCodec.gson.toJson(request);
                    monitor.extras.put("origin_request", requestJson);
                }
                ImResponse response = item.response;
                if (response != null) {
                    String responseJson = JsonMapCodec.gson.toJson(response);
                    monitor.extras.put("origin_response", responseJson);
                }
            } catch (Exception e) {
                LinkLog.logWithThrowable("imsdk", "IMMonitor wrapMonitor ", e);
            }
        }
        return monitor;
    }

    /**
     * Stores a mention row only for messages that are not the user's own, carry mention ids, and
     * include the current user's id or 0. The early returns give true, since having nothing to
     * store is not a failure. The row is written with REPLACE over the first five
     * ConversationCache columns, bound by bindMention; true means the statement reported a changed
     * row, and any exception gives false.
     */
    public static boolean upsertMention(Message2 m) {
        if (m.isSelf()) {
            return true;
        }

        List<Long> ids = m.getMentionIds();
        if (ids == null || ids.isEmpty()) {
            return true;
        }

        long userId = ImContext.getInstance().bridge.getUid();
        // contains compares boxed Long values, so the primitive user id is boxed and matched by
        // value; an id of 0 in the list is accepted alongside the user's own id.
        if (!ids.contains(userId) && !ids.contains(0L)) {
            return true;
        }

        Boolean isSuccess = false;
        DbStatement statement = null;
        try {
            Objects.requireNonNull(ImContext.getInstance().getConfig());
            StringBuilder keys = new StringBuilder();
            StringBuilder values = new StringBuilder();
            keys.append(" replace into mention(");
            ConversationCache[] cacheCols = ConversationCache.values();
            for (int i = 0; i < 5; i++) {
                ConversationCache cols = cacheCols[i];
                keys.append(cols.key).append(",");
                values.append("?,");
            }

            String str = keys.toString();
            String placeholders = values.toString();
            String sql = str.substring(0, str.length() - 1) + ") values (" + placeholders.substring(0, placeholders.length() - 1) + ");";
            statement = compileStatement(sql);
            bindMention(statement, m, ids);

            int result = ((SQLiteStatementWrapper) statement).executeUpdateDelete();
            isSuccess = result > 0;
        } catch (Exception e) {
            LinkLog.logWithThrowable("imsdk", "IMMentionDao upsert", e);
            e.printStackTrace();
            reportException(e);
        } finally {
            CursorUtils.closeStatement(statement);
        }

        return isSuccess;
    }

    /**
     * Replaces the attachment rows of the listed messages. All rows for their uuids are deleted,
     * then every non-null item in the list is inserted again. Null items and items with an empty uuid are
     * left out of the delete. Null or empty input returns true with no change; a list with no
     * usable uuid returns false.
     */
    public static boolean deleteAttachments(List<MsgAttachment> localAttachments) {
        if (localAttachments == null || localAttachments.isEmpty()) {
            return true;
        }
        StringBuilder sbMsgUuid = new StringBuilder();
        for (MsgAttachment info : localAttachments) {
            if (info == null || TextUtils.isEmpty(info.getMsgUuid())) {
                continue;
            }
            // Each uuid is quoted and escaped and preceded by a comma; the leading comma is
            // dropped below. Example: uuids u1 and u2 give ,'u1','u2' and then ('u1','u2').
            sbMsgUuid.append(",").append(DatabaseUtils.sqlEscapeString(info.getMsgUuid()));
        }
        String msgIdList = sbMsgUuid.toString();
        // If every item was null or had an empty uuid there is nothing to match, so nothing is
        // deleted and the method returns false.
        if (msgIdList.length() <= 0) {
            return false;
        }
        msgIdList = "(" + msgIdList.substring(1) + ")";
        String sql = "delete from attchment where "
                + AttachmentColumn.COLUMN_UUID.key + " in " + msgIdList;
        boolean deleteOk = execSql(sql);
        if (!deleteOk) {
            return false;
        }
        // The copy keeps the caller's list intact, and removeAll with a singleton null removes
        // every null entry, since insertAttachments dereferences each element. The delete has
        // already run when the inserts start, and their result alone decides the return value.
        List<MsgAttachment> nonNullAttachments = new ArrayList<>(localAttachments);
        nonNullAttachments.removeAll(Collections.singleton(null));
        return insertAttachments(nonNullAttachments);
    }

    /**
     * A null message counts as index 0, like getMessageIndexV2 but reading the plain index.
     */
    public static long getMessageIndex(Message2 msg) {
        if (msg == null) {
            return 0;
        }
        return msg.getIndex();
    }

    /**
     * Null and empty collections are treated the same.
     */
    public static <T> boolean isEmpty(Collection<T> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Decides whether a message type counts. A null message or type gives false. A known type with
     * ordinal 0 gives false, the listed ordinals give true, and every other case, including values
     * MessageType.fromValue does not know, counts only when the raw value is below
     * MESSAGE_TYPE_COMMAND's value.
     */
    public static boolean isCountableMessage(ConversationMessage message) {
        if (message == null || message.message_type == null) {
            return false;
        }
        MessageType type = MessageType.fromValue(message.message_type);
        if (type != null) {
            int ordinal = type.ordinal();
            if (ordinal == 0) {
                return false;
            }
            // message types identified by MessageType ordinal
            switch (ordinal) {
                case 21:
                case 22:
                case 23:
                case 26:
                case 27:
                case 28:
                case 30:
                case 32:
                case 33:
                case 36:
                case 39:
                    return true;
                default:
                    break;
            }
        }
        // Example: an unknown raw value below the command type's value returns true, and one at or
        // above it returns false.
        return message.message_type.intValue() < MessageType.MESSAGE_TYPE_COMMAND.getValue();
    }

    /**
     * Allows last-message updates only for messages whose server status is 0. When the config flag
     * checkDoNotUpdateLastMsg is off, such a message always qualifies; when it is on, an ext value
     * under s:do_not_update_last_msg equal to the exact string true blocks the update and reports
     * the skip to LastMessageSkipHandler. The equals test is case-sensitive, so TRUE does not
     * block.
     */
    public static boolean shouldUpdateLastMessage(Message2 msg) {
        if (msg != null && msg.getSvrStatus() == 0) {
            if (!ImContext.getInstance().getConfig().checkDoNotUpdateLastMsg) {
                return true;
            }
            if ("true".equals(msg.getExtValue("s:do_not_update_last_msg"))) {
                LinkLog.logDebug("MessageUtils isUpdateLastMsg:false, has ext s:do_not_update_last_msg");
                LastMessageSkipHandler.getInstance().onLastMessageSkipped(msg);
                return false;
            }
            return true;
        }
        LinkLog.logDebug("MessageUtils isUpdateLastMsg:false, svrStatus not enable");
        return false;
    }

    /**
     * Merges stored read indexes of a conversation into the given map and returns it. An empty cid
     * returns the map unchanged, possibly null. With a null map, the first stored row creates a
     * new map holding a clone of that row; after that the map is non-null, so later rows take the
     * merge path, which updates an existing entry in place or fills a new one through the raise
     * methods. Example: a null map and rows for users 7 and 9 give a map with a clone for 7 and a
     * new merged entry for 9.
     */
    public static Map<Long, ParticipantIndexInfo> loadMemberReadIndex(String cid, Map<Long, ParticipantIndexInfo> map) {
        if (TextUtils.isEmpty(cid)) {
            return map;
        }
        long begin = System.currentTimeMillis();
        List<ParticipantIndexInfo> list = new ArrayList<ParticipantIndexInfo>();
        if (!TextUtils.isEmpty(cid)) {
            DbCursor cursor = null;
            try {
                String sql = "select * from participant_read where " + MemberReadColumn.COLUMN_CONVERSATION_ID.key + "=? ";
                cursor = rawQuery(sql, new String[]{cid});
                CursorWrapper c = (CursorWrapper) cursor;
                while (c.moveToNext()) {
                    ParticipantIndexInfo info = cursorToMemberRead(cursor);
                    list.add(info);
                }
            } catch (Exception e) {
                LinkLog.logWithThrowable("imsdk", "IMConversationMemberReadDao getMemberList", e);
                e.printStackTrace();
                reportException(e);
            } finally {
                CursorUtils.closeCursor(cursor);
            }
        }
        if (!list.isEmpty()) {
            for (int i = 0, n = list.size(); i < n; i++) {
                ParticipantIndexInfo mi = list.get(i);
                if (mi == null) {
                    continue;
                }
                long uid = mi.uid;
                if (map == null) {
                    map = new HashMap<Long, ParticipantIndexInfo>();
                    map.put(uid, mi.clone());
                } else {
                    ParticipantIndexInfo mi_ori = map.get(uid);
                    if (mi_ori == null) {
                        mi_ori = new ParticipantIndexInfo();
                    }
                    mi_ori.conversationId = mi.conversationId;
                    mi_ori.uid = mi.uid;
                    mi_ori.raiseMinIndex(mi.minIndex);
                    mi_ori.raiseReadIndex(mi.readIndex);
                    mi_ori.raiseReadOrder(mi.readOrder);
                    map.put(uid, mi_ori);
                }
            }
        }
        // Timing is reported for every non-empty cid, including after a failed query; with no rows
        // and a null map the result is null.
        ReportManager.getInstance().reportDbOpTime("loadIndexInfoToMap", begin);
        return map;
    }

    /**
     * Sends an imsdk_exception event carrying the full stack text from Log.getStackTraceString;
     * the catch blocks around database calls use it.
     */
    public static void reportException(Throwable throwable) {
        ExceptionReport e = new ExceptionReport();
        e.setEventName("imsdk_exception");
        e.addParam("error_stack", Log.getStackTraceString(throwable));
        e.report();
    }

    /**
     * Writes the service name and metric object to the debug log; nothing is sent elsewhere.
     */
    public static void logMonitor(String serviceName, JSONObject metric, JSONObject logExtra) {
        LinkLog.logDebug("IMMonitor serviceName=" + serviceName + " duration=" + metric + " logExtra=" + null);
    }

    /**
     * Logs a protocol object as readable, indented JSON. Report and broadcast commands are
     * skipped. The object is serialized, the resulting text is serialized again into a quoted JSON
     * string, and the loop below undoes that escaping before formatJson indents it. Long output is
     * split into 1,996-character debug lines. Any Throwable, including a malformed escape, is
     * caught and logged, so logging never breaks the caller.
     */
    public static void logPb(Integer cmd, String message, Object proto) {
        try {
            if (ImUtils.isReportOrBroadcast(cmd)) {
                return;
            }
            String json;
            if (proto == null) {
                json = "";
            } else {
                json = JsonMapCodec.gson.toJson(proto);
                Objects.requireNonNull(ImContext.getInstance().getConfig());
            }
            if (!TextUtils.isEmpty(message)) {
                LinkLog.logDebug("PBLogUtils " + message);
            }
            Objects.requireNonNull(ImContext.getInstance().getConfig());
            String quoted = JsonMapCodec.gson.toJson(json);
            Objects.requireNonNull(ImContext.getInstance().getConfig());
            // undo the JSON string escaping, including \\uXXXX sequences
            int length = quoted.length();
            StringBuilder builder = new StringBuilder(length);
            int i = 0;
            while (i < length) {
                char ch = quoted.charAt(i++);
                if (ch == '\\') {
                    // Example of the four-digit decoding: backslash-u 0041 reads the digits 0, 0,
                    // 4 and 1, building 0, 0, 4 and then 4 × 16 + 1 = 65, which is appended as A.
                    // Escapes t, r, n and f become their control characters, and any other escaped
                    // character, such as a quote or a backslash, is kept as itself.
                    char next = quoted.charAt(i++);
                    if (next == 'u') {
                        int value = 0;
                        for (int k = 0; k < 4; k++) {
                            char hex = quoted.charAt(i++);
                            if (hex >= '0' && hex <= '9') {
                                value = (value << 4) + hex - 48;
                            } else if (hex >= 'A' && hex <= 'F') {
                                value = (value << 4) + 10 + hex - 65;
                            } else if (hex >= 'a' && hex <= 'f') {
                                value = (value << 4) + 10 + hex - 97;
                            } else {
                                throw new IllegalArgumentException("Malformed   \\uxxxx   encoding.");
                            }
                        }
                        builder.append((char) value);
                        continue;
                    }
                    if (next == 't') {
                        next = '\t';
                    } else if (next == 'r') {
                        next = '\r';
                    } else if (next == 'n') {
                        next = '\n';
                    } else if (next == 'f') {
                        next = '\f';
                    }
                    builder.append(next);
                    continue;
                }
                builder.append(ch);
            }
            String formatted = formatJson(builder.toString());
            if (formatted.length() < 1996) {
                LinkLog.logDebug("PBLogUtils " + proto.getClass().getSimpleName() + " : " + formatted);
            } else {
                LinkLog.logDebug("PBLogUtils " + proto.getClass().getSimpleName() + " : ");
                // Example: 4,500 characters produce the header line, then two lines of 1,996
                // characters, then the remaining 508.
                for (; formatted.length() > 1996; formatted = formatted.substring(1996)) {
                    LinkLog.logDebug("PBLogUtils " + formatted.substring(0, 1996));
                }
                LinkLog.logDebug("PBLogUtils " + formatted);
            }
        } catch (Throwable e) {
            LinkLog.logWithThrowable("imsdk", "PBLogUtils", e);
        }
    }

    /**
     * Updates matching rows and returns how many changed: 0 when none matched, -1 for an empty
     * table name, no connection or an exception. The member upserts treat 0 and -1 alike as not
     * updated.
     */
    public static int updateRows(String table, ContentValues values, String whereClause, String[] whereArgs) {

        if (TextUtils.isEmpty(table)) {
            return -1;
        }

        ReportManager.getInstance().reportDbOpStart();

        DbConnection db = CursorUtils.getInstance().getDatabase();
        if (db == null) {
            ReportManager.getInstance().reportDbOpFailure("update", 0, null);
            return -1;
        }
        int result;
        try {
            result = ((SQLiteDatabaseWrapper) db).database.update(table, values, whereClause, whereArgs);
            ReportManager.getInstance().onDbOpMethod("update");
        } catch (Exception e) {
            LinkLog.logWithThrowable("imsdk", "IMDBProxy update, table:" + table + ", whereClause:" + whereClause, e);
            reportException(e);
            ReportManager.getInstance().reportDbOpFailure("update", 1, e);
            return -1;
        }
        return result;
    }

    /**
     * REPLACE deletes a row that conflicts on a unique key and inserts the new one, returning the
     * new row id or -1 on any failure. The kv writers rely on their tables' composite primary keys
     * for this to overwrite.
     */
    public static long replaceRow(String table, String nullColumnHack, ContentValues values) {

        if (TextUtils.isEmpty(table)) {
            return -1;
        }

        ReportManager.getInstance().reportDbOpStart();

        DbConnection db = CursorUtils.getInstance().getDatabase();
        if (db == null) {
            ReportManager.getInstance().reportDbOpFailure("replace", 0, null);
            return -1;
        }
        long result;
        try {
            result = ((SQLiteDatabaseWrapper) db).database.replace(table, null, values);
            ReportManager.getInstance().onDbOpMethod("replace");
        } catch (Exception e) {
            LinkLog.logWithThrowable("imsdk", "IMDBProxy replace, table:" + table + ", nullColumnHack:" + null, e);
            reportException(e);
            ReportManager.getInstance().reportDbOpFailure("replace", 1, e);
            return -1;
        }

        return result;
    }

    /**
     * Runs a query and wraps the platform cursor, which the caller must close. It returns null
     * when there is no connection or the query throws. The SQL text is logged at info level before
     * each query, without the bound arguments. Callers in this class cast and use the result
     * inside try blocks, so a null cursor ends in their catch handling.
     */
    public static DbCursor rawQuery(String sql, String[] selectionArgs) {

        ReportManager.getInstance().reportDbOpStart();

        DbConnection db = CursorUtils.getInstance().getDatabase();
        CursorWrapper cursor = null;
        if (db == null) {
            ReportManager.getInstance().reportDbOpFailure("rawQuery", 0, null);
            return null;
        }

        try {
            SQLiteDatabaseWrapper database = (SQLiteDatabaseWrapper) db;
            LinkLog.logInfo("imsdkdb" + sql);
            cursor = new CursorWrapper(database.database.rawQuery(sql, selectionArgs));
            ReportManager.getInstance().onDbOpMethod("rawQuery");
        } catch (Exception e) {
            LinkLog.logWithThrowable("imsdk", "IMDBProxy rawQuery:" + sql, e);
            reportException(e);
            ReportManager.getInstance().reportDbOpFailure("rawQuery", 1, e);
        }

        return cursor;
    }

    /**
     * Deletes the read row of each listed user one at a time and counts the deletes that removed
     * something. Example: three user ids with one not stored give 2. An empty cid or empty list
     * gives 0.
     */
    public static int deleteMemberReads(String cid, List<Long> userList) {
        if (!TextUtils.isEmpty(cid) && !userList.isEmpty()) {
            int ret = 0;
            for (Long uid : userList) {
                boolean delete = deleteRows("participant_read", MemberReadColumn.COLUMN_CONVERSATION_ID.key + "=? AND "
                        + MemberReadColumn.COLUMN_USER_ID.key + "=?", new String[]{cid, String.valueOf(uid)});
                if (delete) {
                    ++ret;
                }
            }
            return ret;
        }
        return 0;
    }

    /**
     * Synchronises participant_read for a conversation with the given map. Stored user ids missing
     * from the map are collected; then, in one transaction, every map entry is updated by user id
     * and cid, entries whose update changed nothing are inserted with insert-or-ignore, and the
     * collected ids are deleted. An exception rolls all of it back. After the argument checks it
     * returns true whatever happened.
     */
    public static boolean insertOrUpdateMemberRead(String cid, Map<Long, ParticipantIndexInfo> memberInfoMap1) {

        if (TextUtils.isEmpty(cid) || memberInfoMap1 == null || memberInfoMap1.isEmpty()) {
            return false;
        }
        long begin = System.currentTimeMillis();

        Set<Long> keySet1 = memberInfoMap1.keySet();
        Set<Long> keySet = new HashSet<Long>(keySet1);
        List<Long> list = new ArrayList<Long>();
        if (!TextUtils.isEmpty(cid)) {
            DbCursor cursor = null;
            try {
                String sql = "select * from participant_read where " + MemberReadColumn.COLUMN_CONVERSATION_ID.key + "=? ";
                cursor = rawQuery(sql, new String[]{cid});
                CursorWrapper c = (CursorWrapper) cursor;
                int idxUid = -1;
                while (c.moveToNext()) {
                    if (idxUid < 0) {
                        idxUid = c.getColumnIndex(MemberReadColumn.COLUMN_USER_ID.key);
                    }
                    Long uid = c.getLong(idxUid);
                    list.add(uid);
                }
            } catch (Exception e) {
                LinkLog.logWithThrowable("imsdk", "IMConversationMemberReadDao getMemberIdList", e);
                e.printStackTrace();
                reportException(e);
            } finally {
                CursorUtils.closeCursor(cursor);
            }
        }
        // stored members that are no longer in the map
        Set<Long> set1 = new HashSet<Long>(list);
        // Example: stored ids {1, 2, 3} and map keys {2, 4} give the union {1, 2, 3, 4}; removing
        // the keys leaves {1, 3}, which are deleted later.
        set1.addAll(keySet);
        set1.removeAll(keySet);
        List<Long> errList = new ArrayList<Long>(set1);
        Collection<ParticipantIndexInfo> values = memberInfoMap1.values();
        List<ParticipantIndexInfo> memberInfoList = new ArrayList<ParticipantIndexInfo>(values);
        Set<ParticipantIndexInfo> notFoundSet = new HashSet<ParticipantIndexInfo>();
        beginTransaction("IMConversationMemberReadDao.insertOrUpdateMemberRead(String)");

        DbStatement statement = null;
        try {
            if (!memberInfoList.isEmpty()) {
                String sql = "update participant_read set "
                        + MemberReadColumn.COLUMN_MIN_INDEX.key + "=?,"
                        + MemberReadColumn.COLUMN_READ_INDEX.key + "=?,"
                        + MemberReadColumn.COLUMN_READ_ORDER.key + "=? where "
                        + MemberReadColumn.COLUMN_USER_ID.key + "=? and "
                        + MemberReadColumn.COLUMN_CONVERSATION_ID.key + "=?";
                statement = compileStatement(sql);

                for (ParticipantIndexInfo memberInfo : memberInfoList) {
                    if (memberInfo == null) {
                        continue;
                    }
                    ((SQLiteStatementWrapper) statement).statement.clearBindings();
                    ((SQLiteStatementWrapper) statement).statement.bindLong(1, memberInfo.minIndex);
                    ((SQLiteStatementWrapper) statement).statement.bindLong(2, memberInfo.readIndex);
                    ((SQLiteStatementWrapper) statement).statement.bindLong(3, memberInfo.readOrder);
                    ((SQLiteStatementWrapper) statement).statement.bindLong(4, memberInfo.uid);
                    ((SQLiteStatementWrapper) statement).statement.bindString(5, cid);

                    int result = ((SQLiteStatementWrapper) statement).executeUpdateDelete();
                    // A count of zero or less means no row changed for this user in this
                    // conversation, so the entry is kept for the insert pass.
                    if (result <= 0) {
                        notFoundSet.add(memberInfo);
                    }
                }
            }
            // The update statement is closed before the variable is reused, since the finally
            // block closes only the statement it holds last. Insert values follow the table's
            // column order: uid, conversation id, min index, read index, read order, with the
            // conversation id taken from each entry rather than from the cid argument.
            if (!notFoundSet.isEmpty()) {
                if (statement != null) {
                    ((SQLiteStatementWrapper) statement).statement.close();
                }
                MemberReadColumn.values();
                statement = compileStatement("insert or ignore into participant_read values(" + CursorUtils.buildPlaceholders(5) + ")");
                for (ParticipantIndexInfo memberInfo : notFoundSet) {
                    ((SQLiteStatementWrapper) statement).statement.clearBindings();
                    ((SQLiteStatementWrapper) statement).statement.bindLong(1, memberInfo.uid);
                    ((SQLiteStatementWrapper) statement).statement.bindString(2, memberInfo.conversationId);
                    ((SQLiteStatementWrapper) statement).statement.bindLong(3, memberInfo.minIndex);
                    ((SQLiteStatementWrapper) statement).statement.bindLong(4, memberInfo.readIndex);
                    ((SQLiteStatementWrapper) statement).statement.bindLong(5, memberInfo.readOrder);

                    ((SQLiteStatementWrapper) statement).executeInsert();
                }
            }
            // Deletions run after the inserts and inside the same transaction, so they commit or
            // roll back together with them.
            deleteMemberReads(cid, errList);
            endTransaction("IMConversationMemberReadDao.insertOrUpdateMemberRead(String)", true);
            LinkLog.logInfo("IMConversationMemberReadDao insertOrUpdateMemberRead end");
            ReportManager.getInstance().reportDbOpTime("insertOrUpdateMemberRead", begin);
        } catch (Exception e) {
            LinkLog.logWithThrowable("imsdk", "IMConversationMemberReadDao insertOrUpdateMemberRead", e);
            endTransaction("IMConversationMemberReadDao.insertOrUpdateMemberRead(String)", false);
        } finally {
            CursorUtils.closeStatement(statement);
        }
        return true;
    }

    public static void logMonitorValue(String serviceName, String key, float value) {
        LinkLog.logDebug("IMMonitor serviceName=" + serviceName + " key=" + key + " value=" + value);
    }

    /**
     * Starts a transaction on the shared connection unless one is already active; in that case it
     * only logs a fresh RuntimeException to capture the caller's stack and does not nest. A
     * missing connection is reported with code 0 and a failure to begin with code 1. Nothing tells
     * the caller whether a transaction began, so callers that may already be inside one, like
     * updateMessageProperties, check inTransaction first and skip both calls.
     */
    public static void beginTransaction(String message) {
        ReportManager.getInstance().reportDbOpStart();
        DbConnection db = CursorUtils.getInstance().getDatabase();
        if (db == null) {
            LinkLog.logDebug("IMDBProxy " + message + " startTransaction failed, db = null");
            ReportManager.getInstance().reportDbOpFailure("startTransaction", 0, null);
            return;
        }
        if (((SQLiteDatabaseWrapper) db).inTransaction()) {
            LinkLog.logWithThrowable("imsdk", "IMDBProxy " + message + " startTransaction, already inTransaction, current tid=" + Thread.currentThread(), new RuntimeException());
        } else {
            try {
                Objects.requireNonNull(ImContext.getInstance().getConfig());
                ((SQLiteDatabaseWrapper) db).database.beginTransaction();
                ReportManager.getInstance().onDbOpMethod("startTransaction");
                LinkLog.logDebug("IMDBProxy " + message + " startTransaction successfully");
            } catch (Exception e) {
                LinkLog.logWithThrowable("imsdk", "IMDBProxy " + message + " startTransaction failed", e);
                reportException(e);
                ReportManager.getInstance().reportDbOpFailure("startTransaction", 1, e);
            }
        }
    }

    /**
     * Attachment table columns: key is the column name used in SQL and ContentValues, and type is
     * the column definition text. Only the uuid column is NOT NULL, and COLUMN_INDEX is stored
     * under the name position.
     */
    public enum AttachmentColumn {
        COLUMN_UUID("uuid", "TEXT NOT NULL"),
        COLUMN_LOCAL_URI("local_uri", "TEXT"),
        COLUMN_REMOTE_URI("remote_uri", "TEXT"),
        COLUMN_SIZE("size", "BIGINT"),
        COLUMN_TYPE("type", "TEXT"),
        COLUMN_HASH("hash", "TEXT"),
        COLUMN_INDEX("position", "INTEGER"),
        COLUMN_STATUS("status", "INTEGER"),
        COLUMN_EXT("ext", "TEXT"),
        COLUMN_DISPLAY_TYPE("display_type", "TEXT"),
        COLUMN_MIME_TYPE("mime_type", "TEXT"),
        COLUMN_UPLOAD_URI("upload_uri", "TEXT");

        public String key;
        public String type;

        AttachmentColumn(String key, String type) {
            this.key = key;
            this.type = type;
        }
    }
}
