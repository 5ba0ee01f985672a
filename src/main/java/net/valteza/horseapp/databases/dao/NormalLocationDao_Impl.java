/*
 * Maps NormalLocationEntity objects to rows of the `normal_location` table and back through
 * adapters created once in the constructor. insertOne, insertAll, deleteOne, deleteBulk and
 * editNormalLocationEntity each run one adapter call inside their own transaction.
 * truncateAndInsert runs the interface's default method inside one transaction, so its writes
 * commit or roll back together. getAll returns LiveData, sorted by rel_location_id, that is
 * queried again after any change to the table. Bind positions in each adapter must match the
 * column order of its SQL string.
 */
package net.valteza.horseapp.databases.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import net.valteza.horseapp.databases.entities.NormalLocationEntity;

/**
 * Room DAO for `normal_location`. It keeps two insert adapters, one for single rows and one
 * for lists, both using REPLACE conflict handling.
 */
@SuppressWarnings("unchecked")
public final class NormalLocationDao_Impl implements NormalLocationDao {
  /**
   * Database handle shared by every adapter and by the LiveData query; its transaction calls
   * bracket each write.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<NormalLocationEntity> __insertionAdapterOfNormalLocationEntity;

  /**
   * Used only by insertAll; despite its name, its statement is the same INSERT OR REPLACE as the
   * adapter above.
   */
  private final EntityInsertionAdapter<NormalLocationEntity> __insertionAdapterOfNormalLocationEntityAbort;

  private final EntityDeletionOrUpdateAdapter<NormalLocationEntity> __deletionAdapterOfNormalLocationEntity;

  /**
   * Overwrites all columns of the row matched by the entity's id.
   */
  private final EntityDeletionOrUpdateAdapter<NormalLocationEntity> __updateAdapterOfNormalLocationEntity;

  public NormalLocationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNormalLocationEntity = new EntityInsertionAdapter<NormalLocationEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a clashing id overwrites the stored row instead of failing. `nullif(?, 0)`
        // still lets id 0 get a generated rowid.
        return "INSERT OR REPLACE INTO `normal_location` (`id`,`name_latin`,`name_cyrillic`,`rel_location_id`,`latitude`,`longitude`,`is_synced`,`updated_at`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NormalLocationEntity value) {
        stmt.bindLong(1, value.getId());
        // Android's bindString rejects null, so absent names are bound as SQL NULL instead.
        if (value.getNameLatin() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getNameLatin());
        }
        if (value.getNameCyrillic() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getNameCyrillic());
        }
        // rel_location_id, latitude and longitude come from primitive getters, so they are always
        // bound and cannot be NULL here.
        stmt.bindLong(4, value.getRelLocationId());
        // Coordinates are bound with bindDouble so no precision is lost to integer binding.
        stmt.bindDouble(5, value.getLatitude());
        stmt.bindDouble(6, value.getLongitude());
        stmt.bindLong(7, value.isSynced());
        stmt.bindLong(8, value.getUpdatedAt());
      }
    };
    this.__insertionAdapterOfNormalLocationEntityAbort = new EntityInsertionAdapter<NormalLocationEntity>(__db) {
      @Override
      public String createQuery() {
        // This is the same statement as the single-row adapter, so a duplicate id replaces the
        // stored row.
        return "INSERT OR REPLACE INTO `normal_location` (`id`,`name_latin`,`name_cyrillic`,`rel_location_id`,`latitude`,`longitude`,`is_synced`,`updated_at`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NormalLocationEntity value) {
        stmt.bindLong(1, value.getId());
        if (value.getNameLatin() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getNameLatin());
        }
        if (value.getNameCyrillic() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getNameCyrillic());
        }
        stmt.bindLong(4, value.getRelLocationId());
        stmt.bindDouble(5, value.getLatitude());
        stmt.bindDouble(6, value.getLongitude());
        stmt.bindLong(7, value.isSynced());
        stmt.bindLong(8, value.getUpdatedAt());
      }
    };
    this.__deletionAdapterOfNormalLocationEntity = new EntityDeletionOrUpdateAdapter<NormalLocationEntity>(__db) {
      @Override
      public String createQuery() {
        // The row is matched by id alone; an entity whose id is not stored deletes nothing and
        // raises no error.
        return "DELETE FROM `normal_location` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NormalLocationEntity value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfNormalLocationEntity = new EntityDeletionOrUpdateAdapter<NormalLocationEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT undoes only this statement on a constraint violation and throws, so the
        // caller's transaction is then rolled back.
        return "UPDATE OR ABORT `normal_location` SET `id` = ?,`name_latin` = ?,`name_cyrillic` = ?,`rel_location_id` = ?,`latitude` = ?,`longitude` = ?,`is_synced` = ?,`updated_at` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NormalLocationEntity value) {
        stmt.bindLong(1, value.getId());
        if (value.getNameLatin() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getNameLatin());
        }
        if (value.getNameCyrillic() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getNameCyrillic());
        }
        stmt.bindLong(4, value.getRelLocationId());
        stmt.bindDouble(5, value.getLatitude());
        stmt.bindDouble(6, value.getLongitude());
        stmt.bindLong(7, value.isSynced());
        stmt.bindLong(8, value.getUpdatedAt());
        // The WHERE id comes from getId, the same as the SET id, so the id never changes; if no
        // row has that id, nothing is updated.
        stmt.bindLong(9, value.getId());
      }
    };
  }

  @Override
  public long insertOne(NormalLocationEntity entityNormalLocation) {
    // Room check that throws if this blocking method runs inside a coroutine-based (suspending)
    // transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // When OR REPLACE meets a conflicting row, it overwrites that row and returns its id.
      long _result = __insertionAdapterOfNormalLocationEntity.insertAndReturnId(entityNormalLocation);
      __db.setTransactionSuccessful();
      // The id is returned after the success flag is set; the finally block still commits before
      // the caller receives it. Example: passing id 0 returns the newly assigned id, the only way
      // a caller learns it.
      return _result;
    } finally {
      // Without setTransactionSuccessful, for instance after the insert throws, endTransaction
      // rolls the insert back.
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(ArrayList<NormalLocationEntity> entityNormalLocationList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Like insertOne, a duplicate id anywhere in the list replaces the stored row.
      __insertionAdapterOfNormalLocationEntityAbort.insert(entityNormalLocationList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteBulk(List<NormalLocationEntity> entityNormalLocationList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each entity triggers one DELETE inside this single transaction, so a failure partway
      // through keeps every row of the list.
      __deletionAdapterOfNormalLocationEntity.handleMultiple(entityNormalLocationList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteOne(NormalLocationEntity entityNormalLocation) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of deleted rows, 0 or 1, is discarded by this method.
      __deletionAdapterOfNormalLocationEntity.handle(entityNormalLocation);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void editNormalLocationEntity(NormalLocationEntity normalLocationEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle reports how many rows changed, 0 when the id is absent, and that count is dropped
      // here.
      __updateAdapterOfNormalLocationEntity.handle(normalLocationEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void truncateAndInsert(ArrayList<NormalLocationEntity> entityNormalLocationList,
      ArrayList<NormalLocationEntity> newEntityNormalLocationList) {
    // Calls that the default method makes through this DAO nest inside this transaction, so they
    // commit or roll back as one unit.
    __db.beginTransaction();
    try {
      // The default body receives this instance, so its work goes through the adapters and methods
      // of this class.
      NormalLocationDao.DefaultImpls.truncateAndInsert(NormalLocationDao_Impl.this, entityNormalLocationList, newEntityNormalLocationList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<NormalLocationEntity>> getAll() {
    // ORDER BY sorts ascending by rel_location_id only. Example: rows with values 4, 1, 4 come
    // back as 1, 4, 4, with the two 4s in no guaranteed order.
    final String _sql = "SELECT id, name_latin, name_cyrillic, rel_location_id, latitude, longitude, is_synced, updated_at FROM normal_location ORDER BY rel_location_id ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Only writes to normal_location invalidate this LiveData; false means the query runs outside
    // a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"normal_location"}, false, new Callable<List<NormalLocationEntity>>() {
      @Override
      public List<NormalLocationEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfNameLatin = CursorUtil.getColumnIndexOrThrow(_cursor, "name_latin");
          final int _cursorIndexOfNameCyrillic = CursorUtil.getColumnIndexOrThrow(_cursor, "name_cyrillic");
          final int _cursorIndexOfRelLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "rel_location_id");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfIsSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "is_synced");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          // The list is presized from the row count; no rows gives an empty list, never null.
          final List<NormalLocationEntity> _result = new ArrayList<NormalLocationEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final NormalLocationEntity _item;
            final int _tmpId;
            // The id is read as an int to match the entity constructor; the name columns below
            // check isNull first so that NULL becomes a Java null.
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpNameLatin;
            if (_cursor.isNull(_cursorIndexOfNameLatin)) {
              _tmpNameLatin = null;
            } else {
              _tmpNameLatin = _cursor.getString(_cursorIndexOfNameLatin);
            }
            final String _tmpNameCyrillic;
            if (_cursor.isNull(_cursorIndexOfNameCyrillic)) {
              _tmpNameCyrillic = null;
            } else {
              _tmpNameCyrillic = _cursor.getString(_cursorIndexOfNameCyrillic);
            }
            final int _tmpRelLocationId;
            // Non-string columns are read without isNull checks because the entity takes
            // primitives.
            _tmpRelLocationId = _cursor.getInt(_cursorIndexOfRelLocationId);
            final double _tmpLatitude;
            // Latitude and longitude are read back with getDouble, matching how the adapters bind
            // them.
            _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            final double _tmpLongitude;
            _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            final int _tmpIsSynced;
            _tmpIsSynced = _cursor.getInt(_cursorIndexOfIsSynced);
            final int _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getInt(_cursorIndexOfUpdatedAt);
            // Arguments follow the entity constructor order, which here matches the SELECT list.
            _item = new NormalLocationEntity(_tmpId,_tmpNameLatin,_tmpNameCyrillic,_tmpRelLocationId,_tmpLatitude,_tmpLongitude,_tmpIsSynced,_tmpUpdatedAt);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed in finally so that a mapping error still releases it.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Puts the shared query statement back into Room's pool once this callable is finalized.
        _statement.release();
      }
    });
  }

  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed because each column is an int, a double or a String.
    return Collections.emptyList();
  }
}
