/*
 * Implements CenterLocationDao over a Room database for the center_location table. Insert, update
 * and delete adapters and two shared prepared statements are built once in the constructor and
 * reused on every call. Each write method runs its statement inside its own transaction, which
 * commits only when setTransactionSuccessful is reached before endTransaction. getAll returns
 * LiveData that re-runs its query whenever the table's invalidation tracker reports a change.
 */
package net.valteza.horseapp.databases.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import net.valteza.horseapp.databases.entities.CenterLocationEntity;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CenterLocationDao_Impl implements CenterLocationDao {
  // Database that owns every adapter and statement below; it supplies the transactions and the
  // invalidation tracker used by getAll.
  private final RoomDatabase __db;

  // Used by insert; binds all thirteen columns in the order of the INSERT column list.
  private final EntityInsertionAdapter<CenterLocationEntity> __insertionAdapterOfCenterLocationEntity;

  // Same SQL and binding as the adapter above; only insertAll uses it.
  private final EntityInsertionAdapter<CenterLocationEntity> __insertionAdapterOfCenterLocationEntity_1;

  // Deletes by id alone, so every other field of the passed entity is ignored; an id with no
  // stored row deletes nothing.
  private final EntityDeletionOrUpdateAdapter<CenterLocationEntity> __deletionAdapterOfCenterLocationEntity;

  // Rewrites all thirteen columns of the row whose id matches; on a constraint violation, OR ABORT
  // aborts the statement with an error instead of replacing rows.
  private final EntityDeletionOrUpdateAdapter<CenterLocationEntity> __updateAdapterOfCenterLocationEntity;

  // Shared statements are acquired, executed and released per call, so one compiled statement is
  // reused instead of compiled each time.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfAssignFromNormalLocation;

  public CenterLocationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCenterLocationEntity = new EntityInsertionAdapter<CenterLocationEntity>(__db) {
      @Override
      public String createQuery() {
        // The first value is wrapped in nullif(?, 0), so an entity whose id is 0 is stored with a
        // NULL id and SQLite assigns a new one; OR REPLACE then overwrites a row whose id or
        // other unique key already exists.
        return "INSERT OR REPLACE INTO `center_location` (`id`,`unit_no`,`name_latin`,`name_cyrillic`,`rel_location_id`,`latitude`,`longitude`,`radius`,`circle_fill`,`circle_opacity`,`circle_border`,`is_synced`,`updated_at`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CenterLocationEntity value) {
        // An id of 0 becomes NULL through nullif in the SQL, letting SQLite pick the id; any other
        // id targets that exact row.
        stmt.bindLong(1, value.getId());
        // Each nullable text column is bound as SQL NULL when the getter returns null and as text
        // otherwise; the same pattern repeats for columns 3, 4, 9 and 11.
        if (value.getUnitNo() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUnitNo());
        }
        if (value.getNameLatin() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getNameLatin());
        }
        if (value.getNameCyrillic() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getNameCyrillic());
        }
        stmt.bindLong(5, value.getRelLocationId());
        stmt.bindDouble(6, value.getLatitude());
        stmt.bindDouble(7, value.getLongitude());
        stmt.bindLong(8, value.getRadius());
        if (value.getCircleFill() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getCircleFill());
        }
        stmt.bindDouble(10, value.getCircleOpacity());
        if (value.getCircleBorder() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getCircleBorder());
        }
        // The sync flag is an int and is stored as an INTEGER column value.
        stmt.bindLong(12, value.isSynced());
        stmt.bindLong(13, value.getUpdatedAt());
      }
    };
    this.__insertionAdapterOfCenterLocationEntity_1 = new EntityInsertionAdapter<CenterLocationEntity>(__db) {
      @Override
      public String createQuery() {
        // Same statement as the single-row adapter, so a duplicate id replaces the stored row.
        return "INSERT OR REPLACE INTO `center_location` (`id`,`unit_no`,`name_latin`,`name_cyrillic`,`rel_location_id`,`latitude`,`longitude`,`radius`,`circle_fill`,`circle_opacity`,`circle_border`,`is_synced`,`updated_at`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CenterLocationEntity value) {
        stmt.bindLong(1, value.getId());
        if (value.getUnitNo() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUnitNo());
        }
        if (value.getNameLatin() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getNameLatin());
        }
        if (value.getNameCyrillic() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getNameCyrillic());
        }
        stmt.bindLong(5, value.getRelLocationId());
        stmt.bindDouble(6, value.getLatitude());
        stmt.bindDouble(7, value.getLongitude());
        stmt.bindLong(8, value.getRadius());
        if (value.getCircleFill() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getCircleFill());
        }
        stmt.bindDouble(10, value.getCircleOpacity());
        if (value.getCircleBorder() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getCircleBorder());
        }
        stmt.bindLong(12, value.isSynced());
        stmt.bindLong(13, value.getUpdatedAt());
      }
    };
    this.__deletionAdapterOfCenterLocationEntity = new EntityDeletionOrUpdateAdapter<CenterLocationEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `center_location` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CenterLocationEntity value) {
        // The single placeholder is the WHERE id, e.g. an entity with id 7 runs DELETE ... WHERE
        // id = 7.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfCenterLocationEntity = new EntityDeletionOrUpdateAdapter<CenterLocationEntity>(__db) {
      @Override
      public String createQuery() {
        // Fourteen placeholders: 1 to 13 are the new column values and 14 is the id in the WHERE
        // clause.
        return "UPDATE OR ABORT `center_location` SET `id` = ?,`unit_no` = ?,`name_latin` = ?,`name_cyrillic` = ?,`rel_location_id` = ?,`latitude` = ?,`longitude` = ?,`radius` = ?,`circle_fill` = ?,`circle_opacity` = ?,`circle_border` = ?,`is_synced` = ?,`updated_at` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CenterLocationEntity value) {
        stmt.bindLong(1, value.getId());
        if (value.getUnitNo() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUnitNo());
        }
        if (value.getNameLatin() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getNameLatin());
        }
        if (value.getNameCyrillic() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getNameCyrillic());
        }
        stmt.bindLong(5, value.getRelLocationId());
        stmt.bindDouble(6, value.getLatitude());
        stmt.bindDouble(7, value.getLongitude());
        stmt.bindLong(8, value.getRadius());
        if (value.getCircleFill() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getCircleFill());
        }
        stmt.bindDouble(10, value.getCircleOpacity());
        if (value.getCircleBorder() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getCircleBorder());
        }
        stmt.bindLong(12, value.isSynced());
        stmt.bindLong(13, value.getUpdatedAt());
        // The same id fills the WHERE placeholder, so the row is found by the entity's current id
        // and its id column is rewritten to the same value.
        stmt.bindLong(14, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row of center_location is removed.
        final String _query = "DELETE FROM center_location";
        return _query;
      }
    };
    this.__preparedStmtOfAssignFromNormalLocation = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only the two names, the coordinates and is_synced change; unit_no, radius, circle
        // styling, rel_location_id and updated_at keep their stored values.
        final String _query = "UPDATE center_location SET name_latin = ?, name_cyrillic = ?, latitude = ?, longitude = ?, is_synced = ? WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final CenterLocationEntity entity) {
    // Checks that this blocking call is not made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCenterLocationEntity.insert(entity);
      // Marks the transaction for commit; if the insert throws, this line is skipped and
      // endTransaction rolls the insert back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final ArrayList<CenterLocationEntity> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Every entity is inserted in one transaction; a duplicate id replaces the stored row.
      __insertionAdapterOfCenterLocationEntity_1.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteOne(final CenterLocationEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfCenterLocationEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteBulk(final List<CenterLocationEntity> entityLIst) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All deletions share one transaction, so a failure part way through leaves every row in the
      // list in place.
      __deletionAdapterOfCenterLocationEntity.handleMultiple(entityLIst);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void editCenterLocationEntity(final CenterLocationEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Matches on the entity's id; if no row has that id, nothing is changed and no error is
      // raised.
      __updateAdapterOfCenterLocationEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void truncateAndInsertEntity(final ArrayList<CenterLocationEntity> list,
      final ArrayList<CenterLocationEntity> otherList) {
    __db.beginTransaction();
    try {
      // Delegates to the interface's default implementation inside one transaction
      CenterLocationDao.DefaultImpls.truncateAndInsertEntity(CenterLocationDao_Impl.this, list, otherList);
      // Reached only if the delegated work returns normally; if it throws, the whole transaction
      // is rolled back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in the finally block, so it
    // goes back to the shared pool even when execution fails.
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

  @Override
  public void assignFromNormalLocation(final String nameLatin, final String nameCyrillic,
      final double latitude, final double longitude, final int id, final int isSynced) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfAssignFromNormalLocation.acquire();
    // Bind positions follow the SQL placeholders, not the method's parameter order: isSynced fills
    // position 5 and id fills position 6.
    int _argIndex = 1;
    if (nameLatin == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, nameLatin);
    }
    _argIndex = 2;
    if (nameCyrillic == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, nameCyrillic);
    }
    _argIndex = 3;
    _stmt.bindDouble(_argIndex, latitude);
    _argIndex = 4;
    _stmt.bindDouble(_argIndex, longitude);
    _argIndex = 5;
    _stmt.bindLong(_argIndex, isSynced);
    _argIndex = 6;
    _stmt.bindLong(_argIndex, id);
    // The transaction starts only after every value is bound.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfAssignFromNormalLocation.release(_stmt);
    }
  }

  @Override
  public LiveData<List<CenterLocationEntity>> getAll() {
    // Rows come back sorted by unit_no ascending; in SQLite, rows with a NULL unit_no sort first.
    final String _sql = "SELECT id, name_cyrillic, name_latin, rel_location_id, unit_no, latitude, longitude, radius, circle_border, circle_fill, circle_opacity, is_synced, updated_at FROM center_location ORDER BY unit_no ASC";
    // The query takes no arguments, hence a bind count of 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The Callable runs each time the center_location table is invalidated by a write while the
    // LiveData is observed, and the false flag means the query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"center_location"}, false, new Callable<List<CenterLocationEntity>>() {
      @Override
      public List<CenterLocationEntity> call() throws Exception {
        // The cursor is not copied and no cancellation signal is passed; it is closed in the
        // finally block below.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are located by name, so their order in the SELECT does not matter, but a
          // missing column throws.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfNameCyrillic = CursorUtil.getColumnIndexOrThrow(_cursor, "name_cyrillic");
          final int _cursorIndexOfNameLatin = CursorUtil.getColumnIndexOrThrow(_cursor, "name_latin");
          final int _cursorIndexOfRelLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "rel_location_id");
          final int _cursorIndexOfUnitNo = CursorUtil.getColumnIndexOrThrow(_cursor, "unit_no");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfRadius = CursorUtil.getColumnIndexOrThrow(_cursor, "radius");
          final int _cursorIndexOfCircleBorder = CursorUtil.getColumnIndexOrThrow(_cursor, "circle_border");
          final int _cursorIndexOfCircleFill = CursorUtil.getColumnIndexOrThrow(_cursor, "circle_fill");
          final int _cursorIndexOfCircleOpacity = CursorUtil.getColumnIndexOrThrow(_cursor, "circle_opacity");
          final int _cursorIndexOfIsSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "is_synced");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          // The list is pre-sized to the row count, and an empty table yields an empty list, never
          // null.
          final List<CenterLocationEntity> _result = new ArrayList<CenterLocationEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CenterLocationEntity _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpNameCyrillic;
            if (_cursor.isNull(_cursorIndexOfNameCyrillic)) {
              _tmpNameCyrillic = null;
            } else {
              _tmpNameCyrillic = _cursor.getString(_cursorIndexOfNameCyrillic);
            }
            final String _tmpNameLatin;
            if (_cursor.isNull(_cursorIndexOfNameLatin)) {
              _tmpNameLatin = null;
            } else {
              _tmpNameLatin = _cursor.getString(_cursorIndexOfNameLatin);
            }
            final int _tmpRelLocationId;
            _tmpRelLocationId = _cursor.getInt(_cursorIndexOfRelLocationId);
            final String _tmpUnitNo;
            if (_cursor.isNull(_cursorIndexOfUnitNo)) {
              _tmpUnitNo = null;
            } else {
              _tmpUnitNo = _cursor.getString(_cursorIndexOfUnitNo);
            }
            final double _tmpLatitude;
            _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            final double _tmpLongitude;
            _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            final int _tmpRadius;
            _tmpRadius = _cursor.getInt(_cursorIndexOfRadius);
            final String _tmpCircleBorder;
            if (_cursor.isNull(_cursorIndexOfCircleBorder)) {
              _tmpCircleBorder = null;
            } else {
              _tmpCircleBorder = _cursor.getString(_cursorIndexOfCircleBorder);
            }
            final String _tmpCircleFill;
            if (_cursor.isNull(_cursorIndexOfCircleFill)) {
              _tmpCircleFill = null;
            } else {
              _tmpCircleFill = _cursor.getString(_cursorIndexOfCircleFill);
            }
            final double _tmpCircleOpacity;
            _tmpCircleOpacity = _cursor.getDouble(_cursorIndexOfCircleOpacity);
            final int _tmpIsSynced;
            _tmpIsSynced = _cursor.getInt(_cursorIndexOfIsSynced);
            final int _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getInt(_cursorIndexOfUpdatedAt);
            // Arguments follow the entity constructor's order, not the SELECT order, so unit_no
            // comes second and name_cyrillic fourth.
            _item = new CenterLocationEntity(_tmpId,_tmpUnitNo,_tmpNameLatin,_tmpNameCyrillic,_tmpRelLocationId,_tmpLatitude,_tmpLongitude,_tmpRadius,_tmpCircleFill,_tmpCircleOpacity,_tmpCircleBorder,_tmpIsSynced,_tmpUpdatedAt);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query object must outlive every re-run of call(), so it is released only when this
      // Callable is garbage-collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Every column maps to a primitive or a String, so no type converters are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
