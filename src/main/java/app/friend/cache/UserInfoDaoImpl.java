/*
 * Stores and reads UserInfo rows in the user_info table through Room. saveUserInfo writes one
 * object in its own transaction, using an INSERT OR REPLACE statement whose 22 placeholders the
 * insertion adapter fills. getUserInfo runs a select on uid and copies each column of the first
 * matching row onto a new UserInfo. Both methods pass their work and the caller's Continuation to
 * CoroutinesRoom.execute and return what it returns: either the finished result or Kotlin's marker
 * that the call has suspended. Both methods use the RoomDatabase given to the constructor, and
 * saves also go through the adapter built from it.
 */
package app.friend.cache;

import android.database.Cursor;
import android.os.CancellationSignal;

import com.bytedance.android.pi.friendrelation.model.UserInfo;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room access to the user_info table. Both methods are suspend functions seen from Java: they take
 * a Continuation and run their work through CoroutinesRoom.
 */
public final class UserInfoDaoImpl implements UserInfoDao {
    /**
     * Used by both methods: for the transaction around each save and for running the select in
     * getUserInfo.
     */
    public final RoomDatabase database;
    /**
     * Built once in the constructor and reused for every save.
     */
    public final EntityInsertionAdapter<UserInfo> insertionAdapter;

    public UserInfoDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<UserInfo>(database) {
            @Override
            public String createQuery() {
                // When the new row clashes with an existing one on a unique or primary key, SQLite
                // deletes the old row before inserting, so saving the same user twice leaves one
                // row holding the newer values. The column order here fixes the bind positions
                // used below: uid is 1, short_uid is 2, and so on up to log_id at 22.
                return "INSERT OR REPLACE INTO `user_info` (`uid`,`short_uid`,`nickname`,`remark`,`head_icon`,`head_icon_bg`,`auditing_nickname`,`auditing_head_icon`,`auditing_signature`,`avatar_image`,`gender`,`birthday`,`signature`,`friendship`,`block_type`,`num_friends`,`num_groups`,`user_status`,`mute_time`,`fetch_time`,`host_uid`,`log_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement __db_stmt, UserInfo value) {
                // Positions are 1-based and must follow the column list above. Each String getter
                // is checked first, so a null nickname becomes bindNull(3) and stores SQL NULL
                // rather than any text.
                __db_stmt.bindLong(1, value.getUid());
                if (value.getShortId() == null) {
                    __db_stmt.bindNull(2);
                } else {
                    __db_stmt.bindString(2, value.getShortId());
                }
                if (value.getNickname() == null) {
                    __db_stmt.bindNull(3);
                } else {
                    __db_stmt.bindString(3, value.getNickname());
                }
                if (value.getRemark() == null) {
                    __db_stmt.bindNull(4);
                } else {
                    __db_stmt.bindString(4, value.getRemark());
                }
                if (value.getHeadIcon() == null) {
                    __db_stmt.bindNull(5);
                } else {
                    __db_stmt.bindString(5, value.getHeadIcon());
                }
                if (value.getHeadIconBg() == null) {
                    __db_stmt.bindNull(6);
                } else {
                    __db_stmt.bindString(6, value.getHeadIconBg());
                }
                if (value.getAuditingNickname() == null) {
                    __db_stmt.bindNull(7);
                } else {
                    __db_stmt.bindString(7, value.getAuditingNickname());
                }
                if (value.getAuditingHeadIcon() == null) {
                    __db_stmt.bindNull(8);
                } else {
                    __db_stmt.bindString(8, value.getAuditingHeadIcon());
                }
                if (value.getAuditingSignature() == null) {
                    __db_stmt.bindNull(9);
                } else {
                    __db_stmt.bindString(9, value.getAuditingSignature());
                }
                if (value.getAvatarImage() == null) {
                    __db_stmt.bindNull(10);
                } else {
                    __db_stmt.bindString(10, value.getAvatarImage());
                }
                // gender is an int widened to long for binding; there is no null case for it.
                __db_stmt.bindLong(11, value.getGender());
                if (value.getBirthday() == null) {
                    __db_stmt.bindNull(12);
                } else {
                    __db_stmt.bindString(12, value.getBirthday());
                }
                if (value.getSignature() == null) {
                    __db_stmt.bindNull(13);
                } else {
                    __db_stmt.bindString(13, value.getSignature());
                }
                // Positions 14 to 21 hold the numeric fields, bound directly with no null check;
                // mute_time at 19 takes getMuteUntil.
                __db_stmt.bindLong(14, value.getFriendship());
                __db_stmt.bindLong(15, value.getBlockType());
                __db_stmt.bindLong(16, value.getNumFriends());
                __db_stmt.bindLong(17, value.getNumGroups());
                __db_stmt.bindLong(18, value.getUserStatus());
                __db_stmt.bindLong(19, value.getMuteUntil());
                __db_stmt.bindLong(20, value.getFetchTime());
                __db_stmt.bindLong(21, value.getHostUid());
                // log_id is the last column, position 22; it is nullable like the other strings.
                if (value.getLogId() == null) {
                    __db_stmt.bindNull(22);
                } else {
                    __db_stmt.bindString(22, value.getLogId());
                }
            }
        };
    }

    /**
     * Saves one UserInfo and returns what CoroutinesRoom.execute returns. The true flag tells
     * CoroutinesRoom that the work needs a transaction.
     */
    @Override
    public Object saveUserInfo(final UserInfo userInfo, Continuation<? super Unit> continuation) {
        // CoroutinesRoom runs the insert inline when already inside a transaction on this thread,
        // otherwise on the database's transaction dispatcher, and suspends until it is done.
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // Inside an outer transaction this one nests, and only the outermost end commits.
                UserInfoDaoImpl.this.database.beginTransaction();
                try {
                    UserInfoDaoImpl.this.insertionAdapter.insert(userInfo);
                    // Reached only when the insert returns normally; if it throws, the finally
                    // still ends the transaction but it is never marked successful.
                    UserInfoDaoImpl.this.database.setTransactionSuccessful();
                    // Kotlin's Unit value, which resumes the suspended caller once the write is
                    // done.
                    return Unit.INSTANCE;
                } finally {
                    // endTransaction rolls back unless setTransactionSuccessful ran, so a failed
                    // insert leaves the table as it was.
                    UserInfoDaoImpl.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * Returns the UserInfo whose uid matches, or null when no row matches. The false flag marks
     * the read as needing no transaction.
     */
    @Override
    public Object getUserInfo(long uid, Continuation<? super UserInfo> continuation) {
        // Everything that can fail is inside this try, and the catch rethrows the same throwable,
        // so checked exceptions reach the caller unwrapped.
        try {
            // acquire takes a query from Room's shared pool. The callable's finally releases it, so
            // statement is not used after the callable has run.
            final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("select * from user_info where uid=?", 1);
            // Index 1 is the only ? in the SQL, matching the argument count of 1 passed to
            // acquire.
            statement.bindLong(1, uid);
            CancellationSignal signal = DBUtil.createCancellationSignal();
            RoomDatabase db = this.database;
            Callable<UserInfo> callable = new Callable<UserInfo>() {
                @Override
                public UserInfo call() throws Exception {
                    // The false argument leaves the cursor uncopied, so the rows are read straight
                    // from the live query.
                    Cursor c = DBUtil.query(UserInfoDaoImpl.this.database, statement, false, null);
                    try {
                        // getColumnIndexOrThrow throws when a column is missing, so a table
                        // without one of these 22 columns fails before any row is read.
                        int uidColumnIndex = CursorUtil.getColumnIndexOrThrow(c, "uid");
                        int shortIdColumnIndex = CursorUtil.getColumnIndexOrThrow(c, "short_uid");
                        int nicknameColumnIndex = CursorUtil.getColumnIndexOrThrow(c, "nickname");
                        int remarkColumnIndex = CursorUtil.getColumnIndexOrThrow(c, "remark");
                        int headIconColumnIndex = CursorUtil.getColumnIndexOrThrow(c, "head_icon");
                        int headIconBgColumnIndex = CursorUtil.getColumnIndexOrThrow(c, "head_icon_bg");
                        int auditingNicknameColumnIndex = CursorUtil.getColumnIndexOrThrow(c, "auditing_nickname");
                        int auditingHeadIconColumnIndex = CursorUtil.getColumnIndexOrThrow(c, "auditing_head_icon");
                        int auditingSignatureColumnIndex = CursorUtil.getColumnIndexOrThrow(c, "auditing_signature");
                        int avatarImagColumnIndex = CursorUtil.getColumnIndexOrThrow(c, "avatar_image");
                        int genderColumnIndex = CursorUtil.getColumnIndexOrThrow(c, "gender");
                        int birthdayColumnIndex = CursorUtil.getColumnIndexOrThrow(c, "birthday");
                        int signatureColumnIndex = CursorUtil.getColumnIndexOrThrow(c, "signature");
                        int friendshipColumnIndex = CursorUtil.getColumnIndexOrThrow(c, "friendship");
                        int blockTypeColumnIndex = CursorUtil.getColumnIndexOrThrow(c, "block_type");
                        int numFriendsColumnIndex = CursorUtil.getColumnIndexOrThrow(c, "num_friends");
                        int numGroupsColumnIndex = CursorUtil.getColumnIndexOrThrow(c, "num_groups");
                        int userStatusColumnIndex = CursorUtil.getColumnIndexOrThrow(c, "user_status");
                        int muteUntilColumnIndex = CursorUtil.getColumnIndexOrThrow(c, "mute_time");
                        int fetchTimeColumnIndex = CursorUtil.getColumnIndexOrThrow(c, "fetch_time");
                        int hostUidColumnIndex = CursorUtil.getColumnIndexOrThrow(c, "host_uid");
                        int logIdColumnIndex = CursorUtil.getColumnIndexOrThrow(c, "log_id");
                        // Stays null when the cursor is empty, which is how a missing uid is
                        // reported.
                        UserInfo _result = null;
                        // Only the first row is read; if more than one row has this uid, the
                        // others are ignored.
                        if (c.moveToFirst()) {
                            _result = new UserInfo();
                            // Numeric columns are read without an isNull check, so on Android's
                            // SQLite cursor a NULL value reads as 0.
                            _result.setUid(c.getLong(uidColumnIndex));
                            // String columns check isNull first, so SQL NULL maps to a Java null.
                            _result.setShortId(c.isNull(shortIdColumnIndex) ? null : c.getString(shortIdColumnIndex));
                            _result.setNickname(c.isNull(nicknameColumnIndex) ? null : c.getString(nicknameColumnIndex));
                            _result.setRemark(c.isNull(remarkColumnIndex) ? null : c.getString(remarkColumnIndex));
                            _result.setHeadIcon(c.isNull(headIconColumnIndex) ? null : c.getString(headIconColumnIndex));
                            _result.setHeadIconBg(c.isNull(headIconBgColumnIndex) ? null : c.getString(headIconBgColumnIndex));
                            _result.setAuditingNickname(c.isNull(auditingNicknameColumnIndex) ? null : c.getString(auditingNicknameColumnIndex));
                            _result.setAuditingHeadIcon(c.isNull(auditingHeadIconColumnIndex) ? null : c.getString(auditingHeadIconColumnIndex));
                            _result.setAuditingSignature(c.isNull(auditingSignatureColumnIndex) ? null : c.getString(auditingSignatureColumnIndex));
                            _result.setAvatarImage(c.isNull(avatarImagColumnIndex) ? null : c.getString(avatarImagColumnIndex));
                            // gender, friendship, block_type, num_friends, num_groups and
                            // user_status are read as int, matching the int values bound on save.
                            _result.setGender(c.getInt(genderColumnIndex));
                            _result.setBirthday(c.isNull(birthdayColumnIndex) ? null : c.getString(birthdayColumnIndex));
                            _result.setSignature(c.isNull(signatureColumnIndex) ? null : c.getString(signatureColumnIndex));
                            _result.setFriendship(c.getInt(friendshipColumnIndex));
                            _result.setBlockType(c.getInt(blockTypeColumnIndex));
                            _result.setNumFriends(c.getInt(numFriendsColumnIndex));
                            _result.setNumGroups(c.getInt(numGroupsColumnIndex));
                            _result.setUserStatus(c.getInt(userStatusColumnIndex));
                            // mute_time, fetch_time and host_uid are read as long, matching their
                            // long binds.
                            _result.setMuteUntil(c.getLong(muteUntilColumnIndex));
                            _result.setFetchTime(c.getLong(fetchTimeColumnIndex));
                            _result.setHostUid(c.getLong(hostUidColumnIndex));
                            _result.setLogId(c.isNull(logIdColumnIndex) ? null : c.getString(logIdColumnIndex));
                        }
                        return _result;
                    } finally {
                        // The cursor is closed before the statement is released. Both happen
                        // even if reading a column throws.
                        c.close();
                        statement.release();
                    }
                }
            };
            // Off any transaction the query runs on the query dispatcher; cancelling the coroutine
            // cancels the query through the signal.
            return CoroutinesRoom.execute(db, false, signal, callable, continuation);
        } catch (Throwable throwable) {
            // Throws the caught throwable itself; the call is written after throw so the compiler
            // sees the method end here.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * The cast to T is erased at runtime, so the original throwable is thrown unchanged and the
     * method never returns. The RuntimeException return type exists only so callers can write
     * throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
