/*
 * Room-backed database holding one table, closed_broadcast, keyed by room_id with a broadcast_time
 * per row. createOpenHelper wires a schema-version-2 delegate into the configured SQLite
 * open-helper factory. The delegate creates the table and its unique index, records the schema
 * identity in room_master_table, checks the on-disk schema on open, and drops the table on
 * destructive migration. clearAllTables empties the table inside a transaction, then checkpoints
 * and vacuums, while getBroadcastDao builds its DAO lazily and shares it across threads.
 */
package com.bytedance.android.pi.room.room.broadcast;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.room.broadcast.ClosedBroadcastDao;
import app.room.broadcast.ClosedBroadcastDao2;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ClosedBroadcastDatabase_Impl extends ClosedBroadcastDatabase {
  /**
   * Volatile so that a DAO assigned inside the synchronized block in getBroadcastDao is visible to
   * threads that read it without the lock.
   */
  public volatile ClosedBroadcastDao closedBroadcastDao;

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow or view tables, so the tracker watches only closed_broadcast for
    // changes.
    HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "closed_broadcast");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `closed_broadcast` (`room_id` INTEGER NOT NULL, `broadcast_time` INTEGER NOT NULL, PRIMARY KEY(`room_id`))");
        // room_id is already the primary key, but this unique index is still needed:
        // onValidateSchema expects index_closed_broadcast_room_id and fails the open if it is
        // missing.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_closed_broadcast_room_id` ON `closed_broadcast` (`room_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Records the schema identity that RoomOpenHelper compares on later opens; it must equal
        // the first identity string passed with the delegate.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e08805e5c5dd2cacd80709fe6610cbcf')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only closed_broadcast, and every stored row is lost; callbacks hear of the
        // destructive migration.
        _db.execSQL("DROP TABLE IF EXISTS `closed_broadcast`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            RoomDatabase.Callback _callback = mCallbacks.get(_i);
            _callback.onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            RoomDatabase.Callback _callback = mCallbacks.get(_i);
            _callback.onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Store the open database first, so the field is already set when the invalidation tracker
        // initialises with it. Keep this order.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            RoomDatabase.Callback _callback = mCallbacks.get(_i);
            _callback.onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Clears full-text-search sync triggers before a migration runs; this schema defines no
        // FTS tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsClosedBroadcast = new HashMap<String, TableInfo.Column>(2);
        // Column arguments are name, type, not-null flag, primary-key position, default value and
        // origin: room_id is key column 1, broadcast_time is outside the key (0), and both are NOT
        // NULL.
        _columnsClosedBroadcast.put("room_id", new TableInfo.Column("room_id", "INTEGER", true, 1, null, 1));
        _columnsClosedBroadcast.put("broadcast_time", new TableInfo.Column("broadcast_time", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysClosedBroadcast = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesClosedBroadcast = new HashSet<TableInfo.Index>(1);
        _indicesClosedBroadcast.add(new TableInfo.Index("index_closed_broadcast_room_id", true, Arrays.asList("room_id")));
        final TableInfo _infoClosedBroadcast = new TableInfo("closed_broadcast", _columnsClosedBroadcast, _foreignKeysClosedBroadcast, _indicesClosedBroadcast);
        final TableInfo _existingClosedBroadcast = TableInfo.read(_db, "closed_broadcast");
        // Any difference in columns, keys or indices returns an invalid result whose message shows
        // the expected and found layouts, and the helper then refuses to open the database.
        if (! _infoClosedBroadcast.equals(_existingClosedBroadcast)) {
          return new RoomOpenHelper.ValidationResult(false, "closed_broadcast(com.bytedance.android.pi.room.room.broadcast.ClosedBroadcastItem).\n"
                  + " Expected:\n" + _infoClosedBroadcast + "\n"
                  + " Found:\n" + _existingClosedBroadcast);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "e08805e5c5dd2cacd80709fe6610cbcf", "274d9941e6b0f59771e264c79cff4871");
    final Context _context = configuration.context;
    final String _name = configuration.name;
    // A null context cannot build the SQLite configuration, so the method fails early with a clear
    // message.
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(_context)
        .name(_name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  public void clearAllTables() {
    // Clearing performs blocking writes, so it is guarded against running on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `closed_broadcast`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint writes logged pages back to the database
      // file; VACUUM runs only outside a transaction, because SQLite rejects it inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    HashMap<Class<?>, List<Class<?>>> _typeConverters = new HashMap<Class<?>, List<Class<?>>>();
    // The DAO declares no type converters, so its entry is an empty list.
    _typeConverters.put(ClosedBroadcastDao.class, Collections.<Class<?>>emptyList());
    return _typeConverters;
  }

  @Override
  public ClosedBroadcastDao getBroadcastDao() {
    // Double-checked locking: the unlocked read serves the common case, and the second check
    // inside synchronized keeps racing first calls from creating two ClosedBroadcastDao2
    // instances.
    if (closedBroadcastDao != null) {
      return closedBroadcastDao;
    } else {
      synchronized(this) {
        if(closedBroadcastDao == null) {
          closedBroadcastDao = new ClosedBroadcastDao2(this);
        }
        return closedBroadcastDao;
      }
    }
  }
}
