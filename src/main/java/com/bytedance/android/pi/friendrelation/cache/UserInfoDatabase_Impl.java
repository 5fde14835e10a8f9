/*
 * Builds a Room database with one table, user_info, keyed by uid. createOpenHelper wraps a
 * RoomOpenHelper delegate that creates, drops, opens and validates the schema at version 10, then
 * hands it to the configured open-helper factory. The delegate's onOpen keeps the connection and
 * starts invalidation tracking for user_info. userInfoDao lazily builds one DAO shared by all
 * callers. clearAllTables empties the table in a transaction, then checkpoints and vacuums.
 */
package com.bytedance.android.pi.friendrelation.cache;

import android.content.Context;

import app.friend.cache.UserInfoDao;
import app.friend.cache.UserInfoDaoImpl;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class UserInfoDatabase_Impl extends UserInfoDatabase {
  /**
   * Volatile, so the unlocked null check in userInfoDao sees a DAO fully published by another
   * thread's synchronized block.
   */
  public volatile UserInfoDao _userInfoDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(10) sets the schema version. The two strings after the delegate are the identity
    // hash and the legacy hash that RoomOpenHelper compares against room_master_table when
    // opening.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(10) {
      // Creates the schema and records its identity hash.
      @Override
      public void createAllTables(final SupportSQLiteDatabase _db) {
        // This column list must stay in step with the expected-column map in onValidateSchema. Any mismatch
        // makes validation report failure.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user_info` (`uid` INTEGER NOT NULL, `short_uid` TEXT NOT NULL, `nickname` TEXT NOT NULL, `remark` TEXT NOT NULL, `head_icon` TEXT NOT NULL, `head_icon_bg` TEXT NOT NULL, `auditing_nickname` TEXT NOT NULL, `auditing_head_icon` TEXT NOT NULL, `auditing_signature` TEXT, `avatar_image` TEXT NOT NULL, `gender` INTEGER NOT NULL, `birthday` TEXT NOT NULL, `signature` TEXT NOT NULL, `friendship` INTEGER NOT NULL, `block_type` INTEGER NOT NULL, `num_friends` INTEGER NOT NULL, `num_groups` INTEGER NOT NULL, `user_status` INTEGER NOT NULL, `mute_time` INTEGER NOT NULL, `fetch_time` INTEGER NOT NULL, `host_uid` INTEGER NOT NULL, `log_id` TEXT NOT NULL, PRIMARY KEY(`uid`))");
        // The unique index duplicates the primary key on uid, but validation expects an index of
        // exactly this name and uniqueness.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_user_info_uid` ON `user_info` (`uid`)");
        // room_master_table holds a single row with id 42 that carries the hash.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The stored hash must equal the first hash string passed to RoomOpenHelper below.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7bc4a06634c184edba782093e800bb82')");
      }

      // Drops the schema; registered callbacks hear of the destructive migration.
      @Override
      public void dropAllTables(final SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `user_info`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(final SupportSQLiteDatabase _db) {
        // Runs registered callbacks only when the tables have just been created, not on every
        // open.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Stores the opened database and initializes the outer database with it.
      @Override
      public void onOpen(final SupportSQLiteDatabase _db) {
        mDatabase = _db;
        // Starts change tracking on this connection for the tables named in
        // createInvalidationTracker before any onOpen callback runs.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(final SupportSQLiteDatabase _db) {
        // Drops Room's full-text-search sync triggers before a migration.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(final SupportSQLiteDatabase _db) {
      }

      // Compares the expected `user_info` table layout with the one found in the database.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase _db) {
        // Capacity 22 is one slot per column. Each Column takes the name, affinity, a not-null
        // flag, the primary-key position and a default value.
        final HashMap<String, TableInfo.Column> _columnsUserInfo = new HashMap<String, TableInfo.Column>(22);
        // uid alone has primary-key position 1; every other column has 0.
        _columnsUserInfo.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, 1));
        _columnsUserInfo.put("short_uid", new TableInfo.Column("short_uid", "TEXT", true, 0, null, 1));
        _columnsUserInfo.put("nickname", new TableInfo.Column("nickname", "TEXT", true, 0, null, 1));
        _columnsUserInfo.put("remark", new TableInfo.Column("remark", "TEXT", true, 0, null, 1));
        _columnsUserInfo.put("head_icon", new TableInfo.Column("head_icon", "TEXT", true, 0, null, 1));
        _columnsUserInfo.put("head_icon_bg", new TableInfo.Column("head_icon_bg", "TEXT", true, 0, null, 1));
        _columnsUserInfo.put("auditing_nickname", new TableInfo.Column("auditing_nickname", "TEXT", true, 0, null, 1));
        _columnsUserInfo.put("auditing_head_icon", new TableInfo.Column("auditing_head_icon", "TEXT", true, 0, null, 1));
        // auditing_signature is the only column whose not-null flag is false, matching its TEXT
        // declaration without NOT NULL in createAllTables.
        _columnsUserInfo.put("auditing_signature", new TableInfo.Column("auditing_signature", "TEXT", false, 0, null, 1));
        _columnsUserInfo.put("avatar_image", new TableInfo.Column("avatar_image", "TEXT", true, 0, null, 1));
        _columnsUserInfo.put("gender", new TableInfo.Column("gender", "INTEGER", true, 0, null, 1));
        _columnsUserInfo.put("birthday", new TableInfo.Column("birthday", "TEXT", true, 0, null, 1));
        _columnsUserInfo.put("signature", new TableInfo.Column("signature", "TEXT", true, 0, null, 1));
        _columnsUserInfo.put("friendship", new TableInfo.Column("friendship", "INTEGER", true, 0, null, 1));
        _columnsUserInfo.put("block_type", new TableInfo.Column("block_type", "INTEGER", true, 0, null, 1));
        _columnsUserInfo.put("num_friends", new TableInfo.Column("num_friends", "INTEGER", true, 0, null, 1));
        _columnsUserInfo.put("num_groups", new TableInfo.Column("num_groups", "INTEGER", true, 0, null, 1));
        _columnsUserInfo.put("user_status", new TableInfo.Column("user_status", "INTEGER", true, 0, null, 1));
        _columnsUserInfo.put("mute_time", new TableInfo.Column("mute_time", "INTEGER", true, 0, null, 1));
        _columnsUserInfo.put("fetch_time", new TableInfo.Column("fetch_time", "INTEGER", true, 0, null, 1));
        _columnsUserInfo.put("host_uid", new TableInfo.Column("host_uid", "INTEGER", true, 0, null, 1));
        _columnsUserInfo.put("log_id", new TableInfo.Column("log_id", "TEXT", true, 0, null, 1));
        // No foreign keys are expected, and this empty set must still equal what is read from the
        // database.
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserInfo = new HashSet<TableInfo.Index>(1);
        // Expects one unique index over the single column uid.
        _indicesUserInfo.add(new TableInfo.Index("index_user_info_uid", true, Arrays.asList("uid")));
        final TableInfo _infoUserInfo = new TableInfo("user_info", _columnsUserInfo, _foreignKeysUserInfo, _indicesUserInfo);
        // Reads the table's actual columns, foreign keys and indices from the open database.
        final TableInfo _existingUserInfo = TableInfo.read(_db, "user_info");
        // Any difference fails validation. For example, gender stored as TEXT, or a missing index,
        // produces a message listing both the expected and the found layouts.
        if (! _infoUserInfo.equals(_existingUserInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "user_info(com.bytedance.android.pi.friendrelation.model.UserInfo).\n"
                  + " Expected:\n" + _infoUserInfo + "\n"
                  + " Found:\n" + _existingUserInfo);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "7bc4a06634c184edba782093e800bb82", "17e6e16767345886fda646e3bacdd835");
    final Context _context = configuration.context;
    final String _name = configuration.name;
    // A context is required. The name may be null, which SupportSQLiteOpenHelper treats as an
    // in-memory database.
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(_context)
        .name(_name)
        .callback(_openCallback)
        .build();
    // The factory from the configuration builds the helper, so the callback above runs whenever
    // that helper opens the database.
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // With no shadow tables or views, the tracker watches only user_info.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "user_info");
  }

  @Override
  public UserInfoDao userInfoDao() {
    // The fast path takes no lock. Inside the lock the null check repeats, so two racing threads
    // still create only one UserInfoDaoImpl.
    if (_userInfoDao != null) {
      return _userInfoDao;
    } else {
      synchronized(this) {
        if(_userInfoDao == null) {
          _userInfoDao = new UserInfoDaoImpl(this);
        }
        return _userInfoDao;
      }
    }
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Deletes every row but keeps the table and its index.
      _db.execSQL("DELETE FROM `user_info`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction commits only if setTransactionSuccessful was reached; otherwise the delete
      // is rolled back.
      super.endTransaction();
      // A full WAL checkpoint writes the deletions into the main database file; the returned
      // cursor is closed at once.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when an outer transaction is
      // still open, for example when this method is called from within one.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO to the type converter classes it needs; UserInfoDao needs none.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(UserInfoDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }
}
