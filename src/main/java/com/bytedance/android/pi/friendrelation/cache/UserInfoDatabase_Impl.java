package com.bytedance.android.pi.friendrelation.cache;

import android.content.Context;

import app.friend.cache.UserInfoDao;
import app.friend.cache.UserInfoDaoImpl;

import g.v.f_2;
import g.v.k_2;
import g.v.m_2;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Database implementation for the single `user_info` table, with its schema creation, validation
 * and DAO access.
 */
public final class UserInfoDatabase_Impl extends UserInfoDatabase {
  /**
   * Volatile so the double-checked lazy initialization in userInfoDao publishes a fully built
   * instance.
   */
  public volatile UserInfoDao _userInfoDao;

  @Override
  public g.x.a.c OooO0Oo(f_2 configuration) {
    final m_2 _openCallback = new m_2(configuration, new m_2.a(10) {
      // Creates the schema and records its identity hash.
      @Override
      public void OooO00o(final g.x.a.b _db) {
        // This column list must stay in step with the expected-column map in OooO0oO. Any mismatch
        // makes validation report failure.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user_info` (`uid` INTEGER NOT NULL, `short_uid` TEXT NOT NULL, `nickname` TEXT NOT NULL, `remark` TEXT NOT NULL, `head_icon` TEXT NOT NULL, `head_icon_bg` TEXT NOT NULL, `auditing_nickname` TEXT NOT NULL, `auditing_head_icon` TEXT NOT NULL, `auditing_signature` TEXT, `avatar_image` TEXT NOT NULL, `gender` INTEGER NOT NULL, `birthday` TEXT NOT NULL, `signature` TEXT NOT NULL, `friendship` INTEGER NOT NULL, `block_type` INTEGER NOT NULL, `num_friends` INTEGER NOT NULL, `num_groups` INTEGER NOT NULL, `user_status` INTEGER NOT NULL, `mute_time` INTEGER NOT NULL, `fetch_time` INTEGER NOT NULL, `host_uid` INTEGER NOT NULL, `log_id` TEXT NOT NULL, PRIMARY KEY(`uid`))");
        // This duplicates the primary-key uniqueness, but validation expects exactly this index.
        // Removing it makes the check fail.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_user_info_uid` ON `user_info` (`uid`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The stored hash must equal the first hash string passed to m_2 below.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7bc4a06634c184edba782093e800bb82')");
      }

      // Drops the schema; registered callbacks must be non-null.
      @Override
      public void OooO0O0(final g.x.a.b _db) {
        _db.execSQL("DROP TABLE IF EXISTS `user_info`");
        if (UserInfoDatabase_Impl.this.OooO0oo != null) {
          for (int _i = 0, _size = UserInfoDatabase_Impl.this.OooO0oo.size(); _i < _size; _i++) {
            Objects.requireNonNull(UserInfoDatabase_Impl.this.OooO0oo.get(_i));
          }
        }
      }

      @Override
      public void OooO0OO(final g.x.a.b _db) {
        if (UserInfoDatabase_Impl.this.OooO0oo != null) {
          for (int _i = 0, _size = UserInfoDatabase_Impl.this.OooO0oo.size(); _i < _size; _i++) {
            Objects.requireNonNull(UserInfoDatabase_Impl.this.OooO0oo.get(_i));
          }
        }
      }

      // Stores the opened database and initializes the outer database with it.
      @Override
      public void OooO0Oo(final g.x.a.b _db) {
        UserInfoDatabase_Impl.this.OooO00o = _db;
        UserInfoDatabase_Impl.this.OooO(_db);
        if (UserInfoDatabase_Impl.this.OooO0oo != null) {
          for (int _i = 0, _size = UserInfoDatabase_Impl.this.OooO0oo.size(); _i < _size; _i++) {
            Objects.requireNonNull(UserInfoDatabase_Impl.this.OooO0oo.get(_i));
          }
        }
      }

      @Override
      public void OooO0o(final g.x.a.b _db) {
        g.v.s.b.OooO00o(_db);
      }

      @Override
      public void OooO0o0(final g.x.a.b _db) {
      }

      // Compares the expected `user_info` table layout with the one found in the database.
      @Override
      public m_2.b OooO0oO(final g.x.a.b _db) {
        // There are 22 entries, one per created column. The third argument is false only for
        // auditing_signature, the one nullable column. The fourth is 1 only for uid, the primary
        // key.
        final HashMap<String, g.v.s.c.a> _columnsUserInfo = new HashMap<String, g.v.s.c.a>(22);
        _columnsUserInfo.put("uid", new g.v.s.c.a("uid", "INTEGER", true, 1, null, 1));
        _columnsUserInfo.put("short_uid", new g.v.s.c.a("short_uid", "TEXT", true, 0, null, 1));
        _columnsUserInfo.put("nickname", new g.v.s.c.a("nickname", "TEXT", true, 0, null, 1));
        _columnsUserInfo.put("remark", new g.v.s.c.a("remark", "TEXT", true, 0, null, 1));
        _columnsUserInfo.put("head_icon", new g.v.s.c.a("head_icon", "TEXT", true, 0, null, 1));
        _columnsUserInfo.put("head_icon_bg", new g.v.s.c.a("head_icon_bg", "TEXT", true, 0, null, 1));
        _columnsUserInfo.put("auditing_nickname", new g.v.s.c.a("auditing_nickname", "TEXT", true, 0, null, 1));
        _columnsUserInfo.put("auditing_head_icon", new g.v.s.c.a("auditing_head_icon", "TEXT", true, 0, null, 1));
        _columnsUserInfo.put("auditing_signature", new g.v.s.c.a("auditing_signature", "TEXT", false, 0, null, 1));
        _columnsUserInfo.put("avatar_image", new g.v.s.c.a("avatar_image", "TEXT", true, 0, null, 1));
        _columnsUserInfo.put("gender", new g.v.s.c.a("gender", "INTEGER", true, 0, null, 1));
        _columnsUserInfo.put("birthday", new g.v.s.c.a("birthday", "TEXT", true, 0, null, 1));
        _columnsUserInfo.put("signature", new g.v.s.c.a("signature", "TEXT", true, 0, null, 1));
        _columnsUserInfo.put("friendship", new g.v.s.c.a("friendship", "INTEGER", true, 0, null, 1));
        _columnsUserInfo.put("block_type", new g.v.s.c.a("block_type", "INTEGER", true, 0, null, 1));
        _columnsUserInfo.put("num_friends", new g.v.s.c.a("num_friends", "INTEGER", true, 0, null, 1));
        _columnsUserInfo.put("num_groups", new g.v.s.c.a("num_groups", "INTEGER", true, 0, null, 1));
        _columnsUserInfo.put("user_status", new g.v.s.c.a("user_status", "INTEGER", true, 0, null, 1));
        _columnsUserInfo.put("mute_time", new g.v.s.c.a("mute_time", "INTEGER", true, 0, null, 1));
        _columnsUserInfo.put("fetch_time", new g.v.s.c.a("fetch_time", "INTEGER", true, 0, null, 1));
        _columnsUserInfo.put("host_uid", new g.v.s.c.a("host_uid", "INTEGER", true, 0, null, 1));
        _columnsUserInfo.put("log_id", new g.v.s.c.a("log_id", "TEXT", true, 0, null, 1));
        // The table declares no foreign keys. The empty set is still part of the comparison.
        final HashSet<g.v.s.c.b> _foreignKeysUserInfo = new HashSet<g.v.s.c.b>(0);
        final HashSet<g.v.s.c.d> _indicesUserInfo = new HashSet<g.v.s.c.d>(1);
        _indicesUserInfo.add(new g.v.s.c.d("index_user_info_uid", true, Arrays.asList("uid")));
        final g.v.s.c _infoUserInfo = new g.v.s.c("user_info", _columnsUserInfo, _foreignKeysUserInfo, _indicesUserInfo);
        final g.v.s.c _existingUserInfo = g.v.s.c.OooO00o(_db, "user_info");
        // The whole layout is compared: columns, foreign keys and indices. Any drift returns
        // failure with both layouts in the message.
        if (! _infoUserInfo.equals(_existingUserInfo)) {
          return new m_2.b(false, "user_info(com.bytedance.android.pi.friendrelation.model.UserInfo).\n"
                  + " Expected:\n" + _infoUserInfo + "\n"
                  + " Found:\n" + _existingUserInfo);
        }
        return new m_2.b(true, null);
      }
    }, "7bc4a06634c184edba782093e800bb82", "17e6e16767345886fda646e3bacdd835");
    final Context _context = configuration.OooO0O0;
    final String _name = configuration.OooO0OO;
    // A null context fails here, after the callback is built but before any helper is created.
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    final g.x.a.c _helper = new g.x.a.g.b(_context, _name, _openCallback, false);
    return _helper;
  }

  @Override
  public k_2 OooO0OO() {
    // No shadow tables or views exist, so only `user_info` is tracked.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new k_2(this, _shadowTablesMap, _viewTables, "user_info");
  }

  @Override
  public UserInfoDao userInfoDao() {
    // The fast path skips the lock once the DAO exists. The second check inside the lock stops two
    // threads from each creating one.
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
  public Map<Class<?>, List<Class<?>>> OooO0o0() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // The DAO is registered with no type converters.
    _typeConvertersMap.put(UserInfoDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }
}
