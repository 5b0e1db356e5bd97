/*
 * Adds, updates, deletes and reads rows of the `bookmark` table through a RoomDatabase, with each
 * row held as a BookmarkEntity of identity-document and contact fields. The constructor builds
 * four reusable statements on the shared database handle, and each write method runs its statement
 * inside its own transaction, so a thrown error rolls that write back. The two read methods return
 * LiveData that runs its query on the database's query executor. That LiveData runs the query
 * again whenever the invalidation tracker reports a change to `bookmark`, so writes made here
 * refresh any lists or lookups that are open. Writes bind columns by position, reads find columns
 * by name, and the `created` Date passes through DateConverter in both directions.
 */
package com.symevo.aoboscanner.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.symevo.aoboscanner.db.DateConverter;
import com.symevo.aoboscanner.entity.BookmarkEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Implements BookmarkDao by binding each BookmarkEntity property to a positional SQL parameter and
 * reading rows back one column at a time. The `unchecked` suppression covers calls made through
 * the raw adapter field types below.
 */
@SuppressWarnings("unchecked")
public final class BookmarkDao_Impl implements BookmarkDao {
  /**
   * Shared database handle. Every statement, transaction, query and invalidation observer in this
   * class goes through it.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused by every addBookmark call, so the INSERT text is
   * created once and only the values change per entity.
   */
  private final EntityInsertionAdapter __insertionAdapterOfBookmarkEntity;

  /**
   * Reused by updateBookmark. Its statement matches the row by id and overwrites all twenty
   * columns.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfBookmarkEntity;

  /**
   * Shared DELETE-by-id statement. Each acquire must be paired with a release, which
   * deleteBookmark does in its finally block, so the statement can be reused.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteBookmark;

  /**
   * Shared unconditional DELETE. It follows the same acquire and release pairing as the statement
   * above.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public BookmarkDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBookmarkEntity = new EntityInsertionAdapter<BookmarkEntity>(__db) {
      @Override
      public String createQuery() {
        // `nullif(?, 0)` turns a bound id of 0 into NULL, so a new entity that still has its
        // default id does not store 0 as its key and leaves the key to the database. OR ABORT
        // makes a constraint conflict fail the statement with an exception instead of replacing
        // the existing row.
        return "INSERT OR ABORT INTO `bookmark`(`id`,`surname`,`surname_pinyin`,`name`,`name_pinyin`,`address`,`id_card_no`,`birthday`,`issued_date`,`birth_place`,`issued_place`,`expiry_date`,`authority`,`passport_no`,`career`,`we_chat`,`created`,`telephone`,`memo`,`gender`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BookmarkEntity value) {
        // Bind index n fills the nth placeholder of the column list above, so this order must
        // follow that list exactly. For example, index 14 fills `passport_no`, and index 17 fills
        // `created`.
        stmt.bindLong(1, value.getId());
        // Each nullable String is bound with bindNull when it is absent, because bindString takes
        // only non-null values. A missing surname is therefore stored as SQL NULL, not as an empty
        // string.
        if (value.getSurname() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSurname());
        }
        if (value.getSurnamePinyin() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSurnamePinyin());
        }
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        if (value.getNamePinyin() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getNamePinyin());
        }
        if (value.getAddress() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAddress());
        }
        if (value.getIDCardNo() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getIDCardNo());
        }
        // The `birthday` column is filled from the string form of the birthday, so it is stored as
        // text, unlike the `created` timestamp below.
        if (value.getBirthdayStr() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getBirthdayStr());
        }
        if (value.getIssuedDate() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getIssuedDate());
        }
        if (value.getBirthPlace() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getBirthPlace());
        }
        if (value.getIssuedPlace() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getIssuedPlace());
        }
        if (value.getExpiryDate() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getExpiryDate());
        }
        if (value.getAuthority() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getAuthority());
        }
        if (value.getPassportNo() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getPassportNo());
        }
        if (value.getCareer() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getCareer());
        }
        if (value.getWeChat() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getWeChat());
        }
        final Long _tmp;
        // `created` is a Date, so it goes through DateConverter.toTimestamp to become a Long. A
        // null result is bound as NULL, and any other result is bound as an integer.
        _tmp = DateConverter.toTimestamp(value.getCreated());
        if (_tmp == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, _tmp);
        }
        if (value.getTelephone() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getTelephone());
        }
        if (value.getMemo() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getMemo());
        }
        if (value.getGender() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getGender());
        }
      }
    };
    this.__updateAdapterOfBookmarkEntity = new EntityDeletionOrUpdateAdapter<BookmarkEntity>(__db) {
      @Override
      public String createQuery() {
        // `id` appears both in SET and in WHERE. Both placeholders take the entity's own id, so
        // the row keeps its key while every other column is replaced.
        return "UPDATE OR ABORT `bookmark` SET `id` = ?,`surname` = ?,`surname_pinyin` = ?,`name` = ?,`name_pinyin` = ?,`address` = ?,`id_card_no` = ?,`birthday` = ?,`issued_date` = ?,`birth_place` = ?,`issued_place` = ?,`expiry_date` = ?,`authority` = ?,`passport_no` = ?,`career` = ?,`we_chat` = ?,`created` = ?,`telephone` = ?,`memo` = ?,`gender` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BookmarkEntity value) {
        // Positions 1 to 20 are bound exactly as in the insertion adapter. Only position 21, the
        // WHERE key, is added.
        stmt.bindLong(1, value.getId());
        if (value.getSurname() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSurname());
        }
        if (value.getSurnamePinyin() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSurnamePinyin());
        }
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        if (value.getNamePinyin() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getNamePinyin());
        }
        if (value.getAddress() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAddress());
        }
        if (value.getIDCardNo() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getIDCardNo());
        }
        if (value.getBirthdayStr() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getBirthdayStr());
        }
        if (value.getIssuedDate() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getIssuedDate());
        }
        if (value.getBirthPlace() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getBirthPlace());
        }
        if (value.getIssuedPlace() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getIssuedPlace());
        }
        if (value.getExpiryDate() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getExpiryDate());
        }
        if (value.getAuthority() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getAuthority());
        }
        if (value.getPassportNo() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getPassportNo());
        }
        if (value.getCareer() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getCareer());
        }
        if (value.getWeChat() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getWeChat());
        }
        final Long _tmp;
        _tmp = DateConverter.toTimestamp(value.getCreated());
        if (_tmp == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, _tmp);
        }
        if (value.getTelephone() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getTelephone());
        }
        if (value.getMemo() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getMemo());
        }
        if (value.getGender() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getGender());
        }
        // Placeholder 21 selects the row to change. If no row has this id, the UPDATE touches
        // nothing and raises no error.
        stmt.bindLong(21, value.getId());
      }
    };
    this.__preparedStmtOfDeleteBookmark = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes at most the rows whose id equals the single bound argument. deleteBookmark binds
        // that argument again on each call.
        final String _query = "DELETE FROM bookmark WHERE id= ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause, so executing it empties the whole table.
        final String _query = "DELETE FROM bookmark";
        return _query;
      }
    };
  }

  @Override
  public long addBookmark(BookmarkEntity bookmark) {
    // The insert runs in its own transaction. setTransactionSuccessful is reached only if the
    // insert returns, so an exception leaves the transaction unmarked and endTransaction rolls it
    // back.
    __db.beginTransaction();
    try {
      // Returns the row id of the new row. With the nullif above, this is the id the database
      // assigned when the entity arrived with id 0.
      final long _result = __insertionAdapterOfBookmarkEntity.insertAndReturnId(bookmark);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateBookmark(BookmarkEntity bookmark) {
    __db.beginTransaction();
    try {
      // handle binds the entity and runs the UPDATE. The count of affected rows it returns is not
      // passed on, so callers cannot tell whether a row matched.
      __updateAdapterOfBookmarkEntity.handle(bookmark);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteBookmark(int id) {
    // The statement is acquired before the transaction starts and released only after
    // endTransaction in finally, so it returns to the shared pool even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBookmark.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // The argument is rebound on every call because the acquired statement may still carry the
      // id from an earlier call.
      _stmt.bindLong(_argIndex, id);
      // If no row has the id, zero rows are deleted and no error is raised.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteBookmark.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // No argument is bound. Every row is removed inside the transaction, and the open LiveData
      // queries are told to refresh.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public LiveData<List<BookmarkEntity>> bookmarkList() {
    // Newest bookmarks come first. Rows whose `created` is NULL sort after all dated rows, because
    // SQLite orders NULL below every number and DESC reverses that.
    final String _sql = "Select * from bookmark ORDER BY created DESC";
    // The query takes zero bound arguments. The same RoomSQLiteQuery is used again on every
    // recompute and is returned to its pool only in finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // compute runs on the database's query executor, not on the caller's thread. getLiveData
    // returns at once, and the list arrives later through the LiveData.
    return new ComputableLiveData<List<BookmarkEntity>>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<BookmarkEntity> compute() {
        // The observer is created and registered on the first compute only, so later recomputes do
        // not add a second observer for the same LiveData.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("bookmark") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Any reported change to `bookmark` marks the data stale, which schedules another
              // compute and posts a fresh list.
              invalidate();
            }
          };
          // Registered weakly, so the tracker does not keep this LiveData alive. The `_observer`
          // field holds the strong reference for as long as the LiveData lives.
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column positions are looked up by name once per compute, before the row loop. A
          // missing column throws instead of being read from the wrong position.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfSurname = _cursor.getColumnIndexOrThrow("surname");
          final int _cursorIndexOfSurnamePinyin = _cursor.getColumnIndexOrThrow("surname_pinyin");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfNamePinyin = _cursor.getColumnIndexOrThrow("name_pinyin");
          final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
          final int _cursorIndexOfIDCardNo = _cursor.getColumnIndexOrThrow("id_card_no");
          final int _cursorIndexOfBirthdayStr = _cursor.getColumnIndexOrThrow("birthday");
          final int _cursorIndexOfIssuedDate = _cursor.getColumnIndexOrThrow("issued_date");
          final int _cursorIndexOfBirthPlace = _cursor.getColumnIndexOrThrow("birth_place");
          final int _cursorIndexOfIssuedPlace = _cursor.getColumnIndexOrThrow("issued_place");
          final int _cursorIndexOfExpiryDate = _cursor.getColumnIndexOrThrow("expiry_date");
          final int _cursorIndexOfAuthority = _cursor.getColumnIndexOrThrow("authority");
          final int _cursorIndexOfPassportNo = _cursor.getColumnIndexOrThrow("passport_no");
          final int _cursorIndexOfCareer = _cursor.getColumnIndexOrThrow("career");
          final int _cursorIndexOfWeChat = _cursor.getColumnIndexOrThrow("we_chat");
          final int _cursorIndexOfCreated = _cursor.getColumnIndexOrThrow("created");
          final int _cursorIndexOfTelephone = _cursor.getColumnIndexOrThrow("telephone");
          final int _cursorIndexOfMemo = _cursor.getColumnIndexOrThrow("memo");
          final int _cursorIndexOfGender = _cursor.getColumnIndexOrThrow("gender");
          // The list is sized to the row count. An empty table yields an empty list, never null.
          final List<BookmarkEntity> _result = new ArrayList<BookmarkEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final BookmarkEntity _item;
            _item = new BookmarkEntity();
            final int _tmpId;
            // `id` is read as an int, matching the int setter and the int argument of the lookup
            // methods.
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpSurname;
            _tmpSurname = _cursor.getString(_cursorIndexOfSurname);
            _item.setSurname(_tmpSurname);
            final String _tmpSurnamePinyin;
            _tmpSurnamePinyin = _cursor.getString(_cursorIndexOfSurnamePinyin);
            _item.setSurnamePinyin(_tmpSurnamePinyin);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final String _tmpNamePinyin;
            _tmpNamePinyin = _cursor.getString(_cursorIndexOfNamePinyin);
            _item.setNamePinyin(_tmpNamePinyin);
            final String _tmpAddress;
            _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
            _item.setAddress(_tmpAddress);
            final String _tmpIDCardNo;
            _tmpIDCardNo = _cursor.getString(_cursorIndexOfIDCardNo);
            _item.setIDCardNo(_tmpIDCardNo);
            final String _tmpBirthdayStr;
            _tmpBirthdayStr = _cursor.getString(_cursorIndexOfBirthdayStr);
            _item.setBirthdayStr(_tmpBirthdayStr);
            final String _tmpIssuedDate;
            _tmpIssuedDate = _cursor.getString(_cursorIndexOfIssuedDate);
            _item.setIssuedDate(_tmpIssuedDate);
            final String _tmpBirthPlace;
            _tmpBirthPlace = _cursor.getString(_cursorIndexOfBirthPlace);
            _item.setBirthPlace(_tmpBirthPlace);
            final String _tmpIssuedPlace;
            _tmpIssuedPlace = _cursor.getString(_cursorIndexOfIssuedPlace);
            _item.setIssuedPlace(_tmpIssuedPlace);
            final String _tmpExpiryDate;
            _tmpExpiryDate = _cursor.getString(_cursorIndexOfExpiryDate);
            _item.setExpiryDate(_tmpExpiryDate);
            final String _tmpAuthority;
            _tmpAuthority = _cursor.getString(_cursorIndexOfAuthority);
            _item.setAuthority(_tmpAuthority);
            final String _tmpPassportNo;
            _tmpPassportNo = _cursor.getString(_cursorIndexOfPassportNo);
            _item.setPassportNo(_tmpPassportNo);
            final String _tmpCareer;
            _tmpCareer = _cursor.getString(_cursorIndexOfCareer);
            _item.setCareer(_tmpCareer);
            final String _tmpWeChat;
            _tmpWeChat = _cursor.getString(_cursorIndexOfWeChat);
            _item.setWeChat(_tmpWeChat);
            final Date _tmpCreated;
            final Long _tmp;
            // NULL is tested before getLong because getLong returns a primitive and cannot report
            // NULL. A missing timestamp therefore reaches DateConverter.toDate as null, not as 0.
            if (_cursor.isNull(_cursorIndexOfCreated)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfCreated);
            }
            _tmpCreated = DateConverter.toDate(_tmp);
            _item.setCreated(_tmpCreated);
            final String _tmpTelephone;
            _tmpTelephone = _cursor.getString(_cursorIndexOfTelephone);
            _item.setTelephone(_tmpTelephone);
            final String _tmpMemo;
            _tmpMemo = _cursor.getString(_cursorIndexOfMemo);
            _item.setMemo(_tmpMemo);
            final String _tmpGender;
            _tmpGender = _cursor.getString(_cursorIndexOfGender);
            _item.setGender(_tmpGender);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed even if a column read throws. The query itself stays cached for
          // the next recompute.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // When this LiveData is garbage collected, its query is returned to the RoomSQLiteQuery
        // pool. Releasing it any earlier would break the recomputes that reuse it.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public LiveData<BookmarkEntity> findBookmark(int id) {
    final String _sql = "SELECT * FROM bookmark WHERE id= ?";
    // One bound argument. The id is bound once here, so every recompute looks up the same id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    return new ComputableLiveData<BookmarkEntity>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected BookmarkEntity compute() {
        // The observer is registered lazily, as in bookmarkList. A change anywhere in `bookmark`
        // triggers a new lookup, even when this row did not change.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("bookmark") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfSurname = _cursor.getColumnIndexOrThrow("surname");
          final int _cursorIndexOfSurnamePinyin = _cursor.getColumnIndexOrThrow("surname_pinyin");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfNamePinyin = _cursor.getColumnIndexOrThrow("name_pinyin");
          final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
          final int _cursorIndexOfIDCardNo = _cursor.getColumnIndexOrThrow("id_card_no");
          final int _cursorIndexOfBirthdayStr = _cursor.getColumnIndexOrThrow("birthday");
          final int _cursorIndexOfIssuedDate = _cursor.getColumnIndexOrThrow("issued_date");
          final int _cursorIndexOfBirthPlace = _cursor.getColumnIndexOrThrow("birth_place");
          final int _cursorIndexOfIssuedPlace = _cursor.getColumnIndexOrThrow("issued_place");
          final int _cursorIndexOfExpiryDate = _cursor.getColumnIndexOrThrow("expiry_date");
          final int _cursorIndexOfAuthority = _cursor.getColumnIndexOrThrow("authority");
          final int _cursorIndexOfPassportNo = _cursor.getColumnIndexOrThrow("passport_no");
          final int _cursorIndexOfCareer = _cursor.getColumnIndexOrThrow("career");
          final int _cursorIndexOfWeChat = _cursor.getColumnIndexOrThrow("we_chat");
          final int _cursorIndexOfCreated = _cursor.getColumnIndexOrThrow("created");
          final int _cursorIndexOfTelephone = _cursor.getColumnIndexOrThrow("telephone");
          final int _cursorIndexOfMemo = _cursor.getColumnIndexOrThrow("memo");
          final int _cursorIndexOfGender = _cursor.getColumnIndexOrThrow("gender");
          final BookmarkEntity _result;
          // Only the first row is read. If more rows shared the id, the rest would be ignored.
          if(_cursor.moveToFirst()) {
            _result = new BookmarkEntity();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _result.setId(_tmpId);
            final String _tmpSurname;
            _tmpSurname = _cursor.getString(_cursorIndexOfSurname);
            _result.setSurname(_tmpSurname);
            final String _tmpSurnamePinyin;
            _tmpSurnamePinyin = _cursor.getString(_cursorIndexOfSurnamePinyin);
            _result.setSurnamePinyin(_tmpSurnamePinyin);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _result.setName(_tmpName);
            final String _tmpNamePinyin;
            _tmpNamePinyin = _cursor.getString(_cursorIndexOfNamePinyin);
            _result.setNamePinyin(_tmpNamePinyin);
            final String _tmpAddress;
            _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
            _result.setAddress(_tmpAddress);
            final String _tmpIDCardNo;
            _tmpIDCardNo = _cursor.getString(_cursorIndexOfIDCardNo);
            _result.setIDCardNo(_tmpIDCardNo);
            final String _tmpBirthdayStr;
            _tmpBirthdayStr = _cursor.getString(_cursorIndexOfBirthdayStr);
            _result.setBirthdayStr(_tmpBirthdayStr);
            final String _tmpIssuedDate;
            _tmpIssuedDate = _cursor.getString(_cursorIndexOfIssuedDate);
            _result.setIssuedDate(_tmpIssuedDate);
            final String _tmpBirthPlace;
            _tmpBirthPlace = _cursor.getString(_cursorIndexOfBirthPlace);
            _result.setBirthPlace(_tmpBirthPlace);
            final String _tmpIssuedPlace;
            _tmpIssuedPlace = _cursor.getString(_cursorIndexOfIssuedPlace);
            _result.setIssuedPlace(_tmpIssuedPlace);
            final String _tmpExpiryDate;
            _tmpExpiryDate = _cursor.getString(_cursorIndexOfExpiryDate);
            _result.setExpiryDate(_tmpExpiryDate);
            final String _tmpAuthority;
            _tmpAuthority = _cursor.getString(_cursorIndexOfAuthority);
            _result.setAuthority(_tmpAuthority);
            final String _tmpPassportNo;
            _tmpPassportNo = _cursor.getString(_cursorIndexOfPassportNo);
            _result.setPassportNo(_tmpPassportNo);
            final String _tmpCareer;
            _tmpCareer = _cursor.getString(_cursorIndexOfCareer);
            _result.setCareer(_tmpCareer);
            final String _tmpWeChat;
            _tmpWeChat = _cursor.getString(_cursorIndexOfWeChat);
            _result.setWeChat(_tmpWeChat);
            final Date _tmpCreated;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfCreated)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfCreated);
            }
            _tmpCreated = DateConverter.toDate(_tmp);
            _result.setCreated(_tmpCreated);
            final String _tmpTelephone;
            _tmpTelephone = _cursor.getString(_cursorIndexOfTelephone);
            _result.setTelephone(_tmpTelephone);
            final String _tmpMemo;
            _tmpMemo = _cursor.getString(_cursorIndexOfMemo);
            _result.setMemo(_tmpMemo);
            final String _tmpGender;
            _tmpGender = _cursor.getString(_cursorIndexOfGender);
            _result.setGender(_tmpGender);
          } else {
            // No matching row, for example after deleteBookmark removed it, posts null to
            // observers, so they must handle a null value.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }
}
