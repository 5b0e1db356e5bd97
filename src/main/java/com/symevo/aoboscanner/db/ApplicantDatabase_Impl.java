/*
 * A concrete Room database that creates, checks and tracks the applicants and bookmark tables and
 * lazily hands out one DAO of each kind. createOpenHelper wires a RoomOpenHelper delegate into the
 * SQLite open helper. On a first open it runs createAllTables, on every open it records the
 * connection and starts invalidation tracking, and after a migration validateMigration compares
 * the live tables with the expected columns. The hash stored in room_master_table is compared with
 * the one passed to RoomOpenHelper when a file is opened. clearAllTables and the DAOs all work
 * through the helper built here.
 */
package com.symevo.aoboscanner.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.symevo.aoboscanner.dao.ApplicantDao;
import com.symevo.aoboscanner.dao.ApplicantDao_Impl;
import com.symevo.aoboscanner.dao.BookmarkDao;
import com.symevo.aoboscanner.dao.BookmarkDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ApplicantDatabase_Impl extends ApplicantDatabase {
  // This is the cached DAO, created on first request; it is volatile for the double-checked lock
  // in applicantDao.
  private volatile ApplicantDao _applicantDao;

  // This is the cached DAO, created on first request; it is volatile for the double-checked lock
  // in bookmarkDao.
  private volatile BookmarkDao _bookmarkDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(2) declares schema version 2, which must match the @Database version. The two hash
    // strings at the end are checked against the row in room_master_table when an existing file is
    // opened.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // applicants has 21 columns, and only id and send_to_server are NOT NULL. created is
        // INTEGER because DateConverter stores a Date as a millisecond Long.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `applicants` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `surname` TEXT, `name` TEXT, `surname_pinyin` TEXT, `name_pinyin` TEXT, `address` TEXT, `id_card_no` TEXT, `birthday` TEXT, `issued_date` TEXT, `birth_place` TEXT, `issued_place` TEXT, `expiry_date` TEXT, `authority` TEXT, `passport_no` TEXT, `career` TEXT, `we_chat` TEXT, `created` INTEGER, `send_to_server` INTEGER NOT NULL, `telephone` TEXT, `memo` TEXT, `gender` TEXT)");
        // bookmark holds the same person columns in a different order but has no send_to_server,
        // which makes 20 columns.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `bookmark` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `surname` TEXT, `surname_pinyin` TEXT, `name` TEXT, `name_pinyin` TEXT, `address` TEXT, `id_card_no` TEXT, `birthday` TEXT, `issued_date` TEXT, `birth_place` TEXT, `issued_place` TEXT, `expiry_date` TEXT, `authority` TEXT, `passport_no` TEXT, `career` TEXT, `we_chat` TEXT, `created` INTEGER, `telephone` TEXT, `memo` TEXT, `gender` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps one row keyed 42 holding the schema hash, overwriting whatever
        // an earlier create left there.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"e78c900cbb1dcb5580843e224df9053c\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `applicants`");
        _db.execSQL("DROP TABLE IF EXISTS `bookmark`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks holds the callbacks added on the builder and may be null when none were
        // added.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open connection is recorded and invalidation tracking is set up on it before any
        // registered callback runs.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Expected applicants schema: each Column is (name, type, notNull, primaryKeyPosition).
        // Only id has a non-zero key position, 1, so it is the sole primary key.
        final HashMap<String, TableInfo.Column> _columnsApplicants = new HashMap<String, TableInfo.Column>(21);
        _columnsApplicants.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsApplicants.put("surname", new TableInfo.Column("surname", "TEXT", false, 0));
        _columnsApplicants.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsApplicants.put("surname_pinyin", new TableInfo.Column("surname_pinyin", "TEXT", false, 0));
        _columnsApplicants.put("name_pinyin", new TableInfo.Column("name_pinyin", "TEXT", false, 0));
        _columnsApplicants.put("address", new TableInfo.Column("address", "TEXT", false, 0));
        _columnsApplicants.put("id_card_no", new TableInfo.Column("id_card_no", "TEXT", false, 0));
        _columnsApplicants.put("birthday", new TableInfo.Column("birthday", "TEXT", false, 0));
        _columnsApplicants.put("issued_date", new TableInfo.Column("issued_date", "TEXT", false, 0));
        _columnsApplicants.put("birth_place", new TableInfo.Column("birth_place", "TEXT", false, 0));
        _columnsApplicants.put("issued_place", new TableInfo.Column("issued_place", "TEXT", false, 0));
        _columnsApplicants.put("expiry_date", new TableInfo.Column("expiry_date", "TEXT", false, 0));
        _columnsApplicants.put("authority", new TableInfo.Column("authority", "TEXT", false, 0));
        _columnsApplicants.put("passport_no", new TableInfo.Column("passport_no", "TEXT", false, 0));
        _columnsApplicants.put("career", new TableInfo.Column("career", "TEXT", false, 0));
        _columnsApplicants.put("we_chat", new TableInfo.Column("we_chat", "TEXT", false, 0));
        _columnsApplicants.put("created", new TableInfo.Column("created", "INTEGER", false, 0));
        // send_to_server must also be NOT NULL in the file, or the comparison below fails.
        _columnsApplicants.put("send_to_server", new TableInfo.Column("send_to_server", "INTEGER", true, 0));
        _columnsApplicants.put("telephone", new TableInfo.Column("telephone", "TEXT", false, 0));
        _columnsApplicants.put("memo", new TableInfo.Column("memo", "TEXT", false, 0));
        _columnsApplicants.put("gender", new TableInfo.Column("gender", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysApplicants = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesApplicants = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoApplicants = new TableInfo("applicants", _columnsApplicants, _foreignKeysApplicants, _indicesApplicants);
        // TableInfo.read inspects the table as it exists in the file. Any difference in columns,
        // types, nullability, key, foreign keys or indices makes equals false and stops the open.
        final TableInfo _existingApplicants = TableInfo.read(_db, "applicants");
        if (! _infoApplicants.equals(_existingApplicants)) {
          // The message prints both schemas side by side so the mismatching column can be found.
          throw new IllegalStateException("Migration didn't properly handle applicants(com.symevo.aoboscanner.entity.ApplicantEntity).\n"
                  + " Expected:\n" + _infoApplicants + "\n"
                  + " Found:\n" + _existingApplicants);
        }
        // Expected bookmark schema, checked the same way. It has 20 columns, again with id as the
        // only key and no send_to_server.
        final HashMap<String, TableInfo.Column> _columnsBookmark = new HashMap<String, TableInfo.Column>(20);
        _columnsBookmark.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsBookmark.put("surname", new TableInfo.Column("surname", "TEXT", false, 0));
        _columnsBookmark.put("surname_pinyin", new TableInfo.Column("surname_pinyin", "TEXT", false, 0));
        _columnsBookmark.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsBookmark.put("name_pinyin", new TableInfo.Column("name_pinyin", "TEXT", false, 0));
        _columnsBookmark.put("address", new TableInfo.Column("address", "TEXT", false, 0));
        _columnsBookmark.put("id_card_no", new TableInfo.Column("id_card_no", "TEXT", false, 0));
        _columnsBookmark.put("birthday", new TableInfo.Column("birthday", "TEXT", false, 0));
        _columnsBookmark.put("issued_date", new TableInfo.Column("issued_date", "TEXT", false, 0));
        _columnsBookmark.put("birth_place", new TableInfo.Column("birth_place", "TEXT", false, 0));
        _columnsBookmark.put("issued_place", new TableInfo.Column("issued_place", "TEXT", false, 0));
        _columnsBookmark.put("expiry_date", new TableInfo.Column("expiry_date", "TEXT", false, 0));
        _columnsBookmark.put("authority", new TableInfo.Column("authority", "TEXT", false, 0));
        _columnsBookmark.put("passport_no", new TableInfo.Column("passport_no", "TEXT", false, 0));
        _columnsBookmark.put("career", new TableInfo.Column("career", "TEXT", false, 0));
        _columnsBookmark.put("we_chat", new TableInfo.Column("we_chat", "TEXT", false, 0));
        _columnsBookmark.put("created", new TableInfo.Column("created", "INTEGER", false, 0));
        _columnsBookmark.put("telephone", new TableInfo.Column("telephone", "TEXT", false, 0));
        _columnsBookmark.put("memo", new TableInfo.Column("memo", "TEXT", false, 0));
        _columnsBookmark.put("gender", new TableInfo.Column("gender", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBookmark = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBookmark = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBookmark = new TableInfo("bookmark", _columnsBookmark, _foreignKeysBookmark, _indicesBookmark);
        final TableInfo _existingBookmark = TableInfo.read(_db, "bookmark");
        if (! _infoBookmark.equals(_existingBookmark)) {
          throw new IllegalStateException("Migration didn't properly handle bookmark(com.symevo.aoboscanner.entity.BookmarkEntity).\n"
                  + " Expected:\n" + _infoBookmark + "\n"
                  + " Found:\n" + _existingBookmark);
        }
      }
    }, "e78c900cbb1dcb5580843e224df9053c", "e771fe6a65e96e7ff1057769a4f09819");
    // The database name and the callback above are passed to whichever SupportSQLiteOpenHelper
    // factory the builder configured.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // These are the tables whose writes the tracker reports to observers; a table left out here
    // would change without notifying anyone.
    return new InvalidationTracker(this, "applicants","bookmark");
  }

  @Override
  public void clearAllTables() {
    // This throws when called on the main thread, because the deletes and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Both deletes run in one transaction, so either both tables are emptied or neither is.
      _db.execSQL("DELETE FROM `applicants`");
      _db.execSQL("DELETE FROM `bookmark`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint moves pending pages into the main file
      // so that VACUUM can shrink it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction is
      // still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public ApplicantDao applicantDao() {
    // Once the DAO exists, this path returns it without locking; the synchronized re-check makes
    // concurrent first calls share one instance.
    if (_applicantDao != null) {
      return _applicantDao;
    } else {
      synchronized(this) {
        if(_applicantDao == null) {
          _applicantDao = new ApplicantDao_Impl(this);
        }
        return _applicantDao;
      }
    }
  }

  @Override
  public BookmarkDao bookmarkDao() {
    // This uses the same lock-free fast path and synchronized re-check as applicantDao.
    if (_bookmarkDao != null) {
      return _bookmarkDao;
    } else {
      synchronized(this) {
        if(_bookmarkDao == null) {
          _bookmarkDao = new BookmarkDao_Impl(this);
        }
        return _bookmarkDao;
      }
    }
  }
}
