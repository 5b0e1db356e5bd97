/*
 * Stores, updates, deletes and reads applicant records in the `applicants` table of a Room
 * database, mapping 21 columns to and from ApplicantEntity. The constructor builds the insert,
 * update and delete statement helpers once, and every call shares them. Each write method runs
 * inside a transaction that commits only when setTransactionSuccessful is reached, so an exception
 * rolls the change back. Three reads return LiveData that re-runs its query on the database's
 * query executor whenever the invalidation tracker reports a change to `applicants`.
 * applicantsNotInServer instead runs once on the caller's thread and returns a plain list.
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
import com.symevo.aoboscanner.entity.ApplicantEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Holds one database plus four statement helpers built from it in the constructor. Every write and
 * delete method reuses these helpers instead of compiling new SQL on each call.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ApplicantDao_Impl implements ApplicantDao {
  // The database every method works through: it supplies transactions, cursors, the query executor
  // for the LiveData reads and the invalidation tracker that triggers their recomputation.
  private final RoomDatabase __db;

  // Used by addApplicant: it takes its SQL from createQuery and fills the placeholders through
  // bind for each entity passed in.
  private final EntityInsertionAdapter __insertionAdapterOfApplicantEntity;

  // Used by updateApplicant and updateApplicants: it takes its SQL from createQuery and binds each
  // entity, reporting how many rows each update changed.
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfApplicantEntity;

  // Single-row delete used by deleteApplicant, which acquires it before use and releases it in its
  // finally block.
  private final SharedSQLiteStatement __preparedStmtOfDeleteApplicant;

  // Whole-table delete used by deleteAll, with the same acquire and release pairing as the
  // single-row delete.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Takes the database the DAO will use and prepares the statement helpers, which hold only SQL
  // text and bind logic until a method runs them.
  public ApplicantDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The bind below must fill placeholders in exactly the order of the column list in
    // createQuery. Moving a column in one place without the other would store values under the
    // wrong columns.
    this.__insertionAdapterOfApplicantEntity = new EntityInsertionAdapter<ApplicantEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a bound id of 0 into NULL, so a new entity with id 0 lets SQLite pick
        // the key when the column is an integer primary key. OR ABORT makes a constraint conflict,
        // such as a repeated id, throw and cancel the statement.
        return "INSERT OR ABORT INTO `applicants`(`id`,`surname`,`name`,`surname_pinyin`,`name_pinyin`,`address`,`id_card_no`,`birthday`,`issued_date`,`birth_place`,`issued_place`,`expiry_date`,`authority`,`passport_no`,`career`,`we_chat`,`created`,`send_to_server`,`telephone`,`memo`,`gender`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ApplicantEntity value) {
        // The id is bound unconditionally because it is a primitive. With the nullif above, an id
        // of 7 is stored as 7 and an id of 0 as NULL.
        stmt.bindLong(1, value.getId());
        // Each nullable text field binds SQL NULL when absent and its string otherwise. The same
        // pattern repeats for placeholders 2 to 16 and 19 to 21.
        if (value.getSurname() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSurname());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getSurnamePinyin() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSurnamePinyin());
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
        // The `birthday` column receives the string from getBirthdayStr. The reads put it back
        // through setBirthdayStr, so this column holds text rather than a timestamp.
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
        // created is turned into a nullable Long by DateConverter.toTimestamp. A null result binds
        // NULL, and any other value is stored as an integer in placeholder 17.
        final Long _tmp;
        _tmp = DateConverter.toTimestamp(value.getCreated());
        if (_tmp == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, _tmp);
        }
        // The boolean is stored as an integer: true binds 1 and false binds 0. The reads and the
        // `send_to_server = 0` filters depend on that encoding.
        final int _tmp_1;
        _tmp_1 = value.isSendToServer() ? 1 : 0;
        stmt.bindLong(18, _tmp_1);
        if (value.getTelephone() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getTelephone());
        }
        if (value.getMemo() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getMemo());
        }
        if (value.getGender() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getGender());
        }
      }
    };
    // Its bind fills 22 placeholders: the same 21 column values as the insert, in the same order,
    // followed by the id again for the WHERE clause.
    this.__updateAdapterOfApplicantEntity = new EntityDeletionOrUpdateAdapter<ApplicantEntity>(__db) {
      @Override
      public String createQuery() {
        // Every column is overwritten, including `id`, which is set to the same value it is
        // matched on. OR ABORT makes a constraint failure throw instead of skipping the row.
        return "UPDATE OR ABORT `applicants` SET `id` = ?,`surname` = ?,`name` = ?,`surname_pinyin` = ?,`name_pinyin` = ?,`address` = ?,`id_card_no` = ?,`birthday` = ?,`issued_date` = ?,`birth_place` = ?,`issued_place` = ?,`expiry_date` = ?,`authority` = ?,`passport_no` = ?,`career` = ?,`we_chat` = ?,`created` = ?,`send_to_server` = ?,`telephone` = ?,`memo` = ?,`gender` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ApplicantEntity value) {
        // Placeholders 1 to 21 follow the SET list, and this order must stay aligned with
        // createQuery just as in the insertion adapter.
        stmt.bindLong(1, value.getId());
        if (value.getSurname() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSurname());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getSurnamePinyin() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSurnamePinyin());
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
        final int _tmp_1;
        _tmp_1 = value.isSendToServer() ? 1 : 0;
        stmt.bindLong(18, _tmp_1);
        if (value.getTelephone() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getTelephone());
        }
        if (value.getMemo() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getMemo());
        }
        if (value.getGender() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getGender());
        }
        // Placeholder 22 feeds WHERE `id` = ?. If no row has this id, the update changes zero rows
        // and throws nothing.
        stmt.bindLong(22, value.getId());
      }
    };
    // Its single placeholder is filled by deleteApplicant just before execution.
    this.__preparedStmtOfDeleteApplicant = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM applicants WHERE id= ?";
        return _query;
      }
    };
    // Has no placeholders, so deleteAll executes it without binding anything.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM applicants";
        return _query;
      }
    };
  }

  // Inserts one applicant and returns the id the insert produced. For an entity with id 0, that is
  // the key SQLite assigned.
  @Override
  public long addApplicant(ApplicantEntity applicant) {
    // The insert runs in its own transaction. If it throws, for example on an OR ABORT conflict,
    // setTransactionSuccessful is skipped and endTransaction in the finally block rolls it back
    // before the exception propagates.
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfApplicantEntity.insertAndReturnId(applicant);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Overwrites the stored row whose id matches the entity. The changed-row count from handle is
  // discarded, so a missing row goes unnoticed by the caller.
  @Override
  public void updateApplicant(ApplicantEntity applicant) {
    __db.beginTransaction();
    try {
      // handle binds the entity and executes the UPDATE. A failure skips setTransactionSuccessful,
      // so the finally block rolls the change back.
      __updateAdapterOfApplicantEntity.handle(applicant);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Updates every entity in the list in one transaction and returns the total number of rows
  // changed. For example, three entities of which two exist return 2, and an empty list returns 0.
  @Override
  public int updateApplicants(final List<ApplicantEntity> list) {
    int total = 0;
    __db.beginTransaction();
    try {
      // handleMultiple adds up the per-entity row counts. Because all updates share one
      // transaction, an exception on any entity rolls back the ones before it as well.
      total += __updateAdapterOfApplicantEntity.handleMultiple(list);
      __db.setTransactionSuccessful();
      return total;
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes the row with the given id and does nothing if no such row exists.
  @Override
  public void deleteApplicant(int id) {
    // The shared statement is acquired before the transaction opens. The finally block releases it
    // after endTransaction, so it is handed back even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteApplicant.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // The int id is widened to long for binding into the only placeholder.
      _stmt.bindLong(_argIndex, id);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteApplicant.release(_stmt);
    }
  }

  // Removes every applicant row in one transaction. Afterwards the invalidation tracker wakes the
  // LiveData reads below so they recompute, and applicantList then emits an empty list.
  @Override
  public void deleteAll() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  // Returns a LiveData of all applicants, newest created first. Because created is stored as an
  // integer, the order is numeric, and rows with a NULL created sort last under DESC in SQLite.
  @Override
  public LiveData<List<ApplicantEntity>> applicantList() {
    final String _sql = "Select * from applicants ORDER BY created DESC";
    // Acquired once with zero arguments and reused by every recompute of this LiveData. It is
    // released only in finalize, not after each query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // ComputableLiveData runs compute on the query executor and publishes the result through
    // getLiveData. invalidate() makes it run compute again.
    return new ComputableLiveData<List<ApplicantEntity>>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<ApplicantEntity> compute() {
        // The observer is created lazily on the first compute. The tracker holds it only weakly,
        // so this field keeps it alive as long as the ComputableLiveData, and any change to
        // `applicants` triggers invalidate and a fresh query.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("applicants") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column positions are looked up by name on every compute, so the column order of SELECT
          // * does not matter. A missing column throws from getColumnIndexOrThrow.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfSurname = _cursor.getColumnIndexOrThrow("surname");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfSurnamePinyin = _cursor.getColumnIndexOrThrow("surname_pinyin");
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
          final int _cursorIndexOfSendToServer = _cursor.getColumnIndexOrThrow("send_to_server");
          final int _cursorIndexOfTelephone = _cursor.getColumnIndexOrThrow("telephone");
          final int _cursorIndexOfMemo = _cursor.getColumnIndexOrThrow("memo");
          final int _cursorIndexOfGender = _cursor.getColumnIndexOrThrow("gender");
          // The list is presized to the row count, and an empty table yields an empty list rather
          // than null.
          final List<ApplicantEntity> _result = new ArrayList<ApplicantEntity>(_cursor.getCount());
          // The cursor starts before the first row, so moveToNext visits every row exactly once
          // and stops when it returns false.
          while(_cursor.moveToNext()) {
            final ApplicantEntity _item;
            _item = new ApplicantEntity();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpSurname;
            _tmpSurname = _cursor.getString(_cursorIndexOfSurname);
            _item.setSurname(_tmpSurname);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final String _tmpSurnamePinyin;
            _tmpSurnamePinyin = _cursor.getString(_cursorIndexOfSurnamePinyin);
            _item.setSurnamePinyin(_tmpSurnamePinyin);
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
            final Long _tmp;
            // NULL is checked explicitly because getLong has no way to return null. This way, an
            // unset column reaches DateConverter.toDate as null rather than as a number.
            if (_cursor.isNull(_cursorIndexOfCreated)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfCreated);
            }
            final Date _tmpCreated;
            _tmpCreated = DateConverter.toDate(_tmp);
            _item.setCreated(_tmpCreated);
            final boolean _tmpSendToServer;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfSendToServer);
            // Any nonzero stored value reads as true: 1 gives true and 0 gives false, mirroring
            // how the adapters bind the flag.
            _tmpSendToServer = _tmp_1 != 0;
            _item.setSendToServer(_tmpSendToServer);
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
          // The cursor is closed in finally, so an exception while mapping rows does not leak it.
          _cursor.close();
        }
      }

      // The reused query is returned to RoomSQLiteQuery's pool only when this object is finalized,
      // because each recompute needs it again.
      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  // Returns a LiveData holding the applicant with the given id, or null when no row matches. It
  // recomputes after any change to `applicants`, including changes to other rows.
  @Override
  public LiveData<ApplicantEntity> findApplicant(int id) {
    final String _sql = "SELECT * FROM applicants WHERE id= ?";
    // The id is bound once here and stays fixed for every recompute of this LiveData. To look up a
    // different id, call findApplicant again.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    return new ComputableLiveData<ApplicantEntity>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected ApplicantEntity compute() {
        // Same lazy, weakly registered observer as in applicantList. The field keeps it reachable
        // so the tracker's weak reference is not lost.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("applicants") {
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
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfSurnamePinyin = _cursor.getColumnIndexOrThrow("surname_pinyin");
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
          final int _cursorIndexOfSendToServer = _cursor.getColumnIndexOrThrow("send_to_server");
          final int _cursorIndexOfTelephone = _cursor.getColumnIndexOrThrow("telephone");
          final int _cursorIndexOfMemo = _cursor.getColumnIndexOrThrow("memo");
          final int _cursorIndexOfGender = _cursor.getColumnIndexOrThrow("gender");
          final ApplicantEntity _result;
          // Only the first row is mapped. Any further rows the query might return are ignored.
          if(_cursor.moveToFirst()) {
            _result = new ApplicantEntity();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _result.setId(_tmpId);
            final String _tmpSurname;
            _tmpSurname = _cursor.getString(_cursorIndexOfSurname);
            _result.setSurname(_tmpSurname);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _result.setName(_tmpName);
            final String _tmpSurnamePinyin;
            _tmpSurnamePinyin = _cursor.getString(_cursorIndexOfSurnamePinyin);
            _result.setSurnamePinyin(_tmpSurnamePinyin);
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
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfCreated)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfCreated);
            }
            final Date _tmpCreated;
            _tmpCreated = DateConverter.toDate(_tmp);
            _result.setCreated(_tmpCreated);
            final boolean _tmpSendToServer;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfSendToServer);
            _tmpSendToServer = _tmp_1 != 0;
            _result.setSendToServer(_tmpSendToServer);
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
            // No matching row, for example after deleteApplicant removed it, makes the LiveData
            // emit null. Observers must handle that value.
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

  // Returns, synchronously, the applicants whose send_to_server flag is 0, oldest created first.
  // The result is a snapshot that does not update.
  @Override
  public List<ApplicantEntity> applicantsNotInServer() {
    final String _sql = "Select * from applicants WHERE send_to_server = 0 ORDER BY created";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Runs immediately on the calling thread with no observer or transaction. A concurrent write
    // can land between this read and the caller's later use of the list.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfSurname = _cursor.getColumnIndexOrThrow("surname");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfSurnamePinyin = _cursor.getColumnIndexOrThrow("surname_pinyin");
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
      final int _cursorIndexOfSendToServer = _cursor.getColumnIndexOrThrow("send_to_server");
      final int _cursorIndexOfTelephone = _cursor.getColumnIndexOrThrow("telephone");
      final int _cursorIndexOfMemo = _cursor.getColumnIndexOrThrow("memo");
      final int _cursorIndexOfGender = _cursor.getColumnIndexOrThrow("gender");
      // Presized to the number of unsent rows. With nothing pending, the result is an empty list
      // rather than null.
      final List<ApplicantEntity> _result = new ArrayList<ApplicantEntity>(_cursor.getCount());
      // Each unsent row becomes a new ApplicantEntity, mapped field by field exactly as in
      // applicantList.
      while(_cursor.moveToNext()) {
        final ApplicantEntity _item;
        _item = new ApplicantEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpSurname;
        _tmpSurname = _cursor.getString(_cursorIndexOfSurname);
        _item.setSurname(_tmpSurname);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpSurnamePinyin;
        _tmpSurnamePinyin = _cursor.getString(_cursorIndexOfSurnamePinyin);
        _item.setSurnamePinyin(_tmpSurnamePinyin);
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
        final Long _tmp;
        // A NULL created is passed on as null to DateConverter.toDate instead of being read as a
        // number.
        if (_cursor.isNull(_cursorIndexOfCreated)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreated);
        }
        final Date _tmpCreated;
        _tmpCreated = DateConverter.toDate(_tmp);
        _item.setCreated(_tmpCreated);
        final boolean _tmpSendToServer;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfSendToServer);
        // The `send_to_server = 0` filter means this flag is false for every item in this result.
        _tmpSendToServer = _tmp_1 != 0;
        _item.setSendToServer(_tmpSendToServer);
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
      // Both the cursor and the query are released here because this query runs once and is not
      // reused, unlike the LiveData reads.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns a LiveData with the number of rows whose send_to_server is 0. For example, three
  // unsent and two sent rows give 3, and it recomputes after each change to `applicants`.
  @Override
  public LiveData<Integer> recordsInLocal() {
    // count(send_to_server) counts non-NULL values, and the filter keeps only rows where the flag
    // equals 0, so the result equals the number of matching rows.
    final String _sql = "Select count(send_to_server) from applicants WHERE send_to_server = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<Integer>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected Integer compute() {
        // Same lazy, weakly registered observer as the other LiveData reads, kept reachable by
        // this field.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("applicants") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final Integer _result;
          // An aggregate query without GROUP BY always returns one row, so an empty table yields a
          // count of 0. The null branches leave the LiveData value null only if no row or a NULL
          // value comes back.
          if(_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getInt(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the count query to the pool once this object is finalized, since every recompute
        // reuses it until then.
        _statement.release();
      }
    }.getLiveData();
  }
}
