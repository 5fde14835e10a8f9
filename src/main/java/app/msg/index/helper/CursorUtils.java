package app.msg.index.helper;

import android.content.Context;

import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteOpenHelper;

import app.msg.index.ConversationCoreWriter;
import app.msg.index.ImDatabaseDao;
import app.msg.index.MemberReadColumn;
import app.msg.index.MsgColumn;
import app.msg.index.MsgPropertyColumn;
import app.msg.index.ParticipantColumn;
import app.msg.index.db.DbConnection;
import app.msg.index.db.DbCursor;
import app.msg.index.db.DbStatement;
import im.link.LinkLog;
import im.session.base.ImContext;
import imsdk.storage.wcdb.CursorWrapper;
import imsdk.storage.wcdb.SQLiteDatabaseWrapper;
import imsdk.storage.wcdb.SQLiteStatementWrapper;

/**
 * Holds the IM database and closes its cursors and statements. The database is opened on first
 * use with the IM context's application context and creates its tables from ImDatabaseDao's
 * builders and column enums on its first open.
 */
public class CursorUtils {
    public static final String DATABASE_NAME = "imsdk.db";
    public static final int DATABASE_VERSION = 1;

    private static volatile CursorUtils instance;

    private ImDbOpenHelper helper;
    private SQLiteDatabaseWrapper database;

    public static CursorUtils getInstance() {
        if (instance == null) {
            synchronized (CursorUtils.class) {
                if (instance == null) {
                    instance = new CursorUtils();
                }
            }
        }
        return instance;
    }

    /**
     * The open database, or null when the IM context has no context yet or the database can't be
     * opened; ImDatabaseDao reports a null database as a failed operation.
     */
    public synchronized DbConnection getDatabase() {
        if (database != null) {
            return database;
        }
        Context context = ImContext.getInstance().context;
        if (context == null) {
            return null;
        }
        try {
            if (helper == null) {
                helper = new ImDbOpenHelper(context.getApplicationContext() != null ? context.getApplicationContext() : context);
            }
            database = new SQLiteDatabaseWrapper(helper.getWritableDatabase());
        } catch (Throwable e) {
            LinkLog.logWithThrowable("imsdk", "CursorUtils open database failed", e);
            database = null;
        }
        return database;
    }

    public static void closeCursor(DbCursor cursor) {
        if (cursor instanceof CursorWrapper && ((CursorWrapper) cursor).cursor != null) {
            try {
                ((CursorWrapper) cursor).cursor.close();
            } catch (Exception e) {
                LinkLog.logWithThrowable("imsdk", "CursorUtils closeCursor", e);
            }
        }
    }

    public static void close(DbCursor cursor) {
        closeCursor(cursor);
    }

    public static void closeQuietly(DbCursor cursor) {
        closeCursor(cursor);
    }

    public static void closeStatement(DbStatement statement) {
        if (statement instanceof SQLiteStatementWrapper && ((SQLiteStatementWrapper) statement).statement != null) {
            try {
                ((SQLiteStatementWrapper) statement).statement.close();
            } catch (Exception e) {
                LinkLog.logWithThrowable("imsdk", "CursorUtils closeStatement", e);
            }
        }
    }

    /**
     * "?,?,?" for 3: count question marks joined by commas, "" for 0 or less.
     */
    public static String buildPlaceholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append("?");
        }
        return sb.toString();
    }

    /**
     * "create table if not exists name (k1 t1,k2 t2[,extra]);" from a column enum's key/type pairs.
     */
    private static String buildTableSql(String table, String[][] columns, String extra) {
        StringBuilder sb = new StringBuilder("create table if not exists ").append(table).append(" (");
        for (int i = 0; i < columns.length; i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append(columns[i][0]).append(" ").append(columns[i][1]);
        }
        if (extra != null) {
            sb.append(",").append(extra);
        }
        return sb.append(");").toString();
    }

    private static final class ImDbOpenHelper extends SQLiteOpenHelper {
        ImDbOpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(ImDatabaseDao.buildConversationCoreTableSql());
            db.execSQL(ImDatabaseDao.buildConversationSettingTableSql());
            db.execSQL(ImDatabaseDao.buildConversationKvTableSql());
            db.execSQL(ImDatabaseDao.buildConversationKvIndexSql());
            db.execSQL(ImDatabaseDao.buildMessageKvTableSql());
            for (String sql : ImDatabaseDao.buildMessageKvIndexSqls()) {
                db.execSQL(sql);
            }
            db.execSQL(ImDatabaseDao.buildMentionTableSql());

            MsgColumn[] msg = MsgColumn.values();
            String[][] msgCols = new String[msg.length][];
            for (int i = 0; i < msg.length; i++) {
                msgCols[i] = new String[]{msg[i].key, msg[i].type};
            }
            db.execSQL(buildTableSql("msg", msgCols, null));

            ConversationCoreWriter.ConversationColumn[] conversation = ConversationCoreWriter.ConversationColumn.values();
            String[][] conversationCols = new String[conversation.length][];
            for (int i = 0; i < conversation.length; i++) {
                conversationCols[i] = new String[]{conversation[i].key, conversation[i].type};
            }
            db.execSQL(buildTableSql("conversation_list", conversationCols, null));

            ImDatabaseDao.AttachmentColumn[] attachment = ImDatabaseDao.AttachmentColumn.values();
            String[][] attachmentCols = new String[attachment.length][];
            for (int i = 0; i < attachment.length; i++) {
                attachmentCols[i] = new String[]{attachment[i].key, attachment[i].type};
            }
            db.execSQL(buildTableSql("attchment", attachmentCols, null));
            db.execSQL(ImDatabaseDao.buildAttachmentIndexSql());

            ParticipantColumn[] participant = ParticipantColumn.values();
            String[][] participantCols = new String[participant.length][];
            for (int i = 0; i < participant.length; i++) {
                participantCols[i] = new String[]{participant[i].key, participant[i].type};
            }
            // One row per member of a conversation: the update-or-insert of a member keys on both.
            db.execSQL(buildTableSql("participant", participantCols, "primary key("
                    + ParticipantColumn.COLUMN_USER_ID.key + "," + ParticipantColumn.COLUMN_CONVERSATION_ID.key + ")"));

            MemberReadColumn[] read = MemberReadColumn.values();
            String[][] readCols = new String[read.length][];
            for (int i = 0; i < read.length; i++) {
                readCols[i] = new String[]{read[i].key, read[i].type};
            }
            // "insert or ignore" of a member's read state skips a second row for the same member.
            db.execSQL(buildTableSql("participant_read", readCols, "primary key("
                    + MemberReadColumn.COLUMN_USER_ID.key + "," + MemberReadColumn.COLUMN_CONVERSATION_ID.key + ")"));

            MsgPropertyColumn[] property = MsgPropertyColumn.values();
            String[][] propertyCols = new String[property.length][];
            for (int i = 0; i < property.length; i++) {
                propertyCols[i] = new String[]{property[i].key, property[i].type};
            }
            // A property entry is one key/idempotent id pair of a message; "insert or ignore" keeps
            // the stored entry of a pair.
            db.execSQL(buildTableSql("msg_property_new", propertyCols, "unique("
                    + MsgPropertyColumn.COLUMN_MSG_UUID.key + "," + MsgPropertyColumn.COLUMN_KEY.key + ","
                    + MsgPropertyColumn.COLUMN_IDEMPOTENT_ID.key + ")"));
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
