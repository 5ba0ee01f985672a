/*
 * Maps DeviceManagementEntity objects to rows of the `device_management` table and back, using
 * adapters that the constructor builds once over the shared RoomDatabase. Each write method wraps
 * one adapter call in its own transaction and commits only if that call returns without throwing.
 * truncateAndInsertEntity wraps the interface's default method in the same way. getAll returns
 * LiveData whose query runs again whenever Room reports that the table changed. The adapters bind
 * entity fields by parameter position, so the column list in each SQL string and the order of bind
 * calls must stay in step.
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

import net.valteza.horseapp.databases.entities.DeviceManagementEntity;

@SuppressWarnings("unchecked")
public final class DeviceManagementDao_Impl implements DeviceManagementDao {
  /**
   * Shared database handle; every adapter and query here runs against it, and its begin/end
   * transaction calls are what group each write into one unit.
   */
  private final RoomDatabase __db;

  /**
   * One insert adapter serves both insertOne and insertAll, so both get the same id and conflict
   * handling.
   */
  private final EntityInsertionAdapter<DeviceManagementEntity> __insertionAdapterOfDeviceManagementEntity;

  private final EntityDeletionOrUpdateAdapter<DeviceManagementEntity> __deletionAdapterOfDeviceManagementEntity;

  /**
   * Rewrites every column of the row whose id matches the entity's id.
   */
  private final EntityDeletionOrUpdateAdapter<DeviceManagementEntity> __updateAdapterOfDeviceManagementEntity;

  public DeviceManagementDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDeviceManagementEntity = new EntityInsertionAdapter<DeviceManagementEntity>(__db) {
      @Override
      public String createQuery() {
        // `nullif(?, 0)` turns an id of 0 into NULL, so SQLite assigns a new rowid. Any other id
        // is stored as given, and OR REPLACE makes a duplicate id overwrite the existing row.
        return "INSERT OR REPLACE INTO `device_management` (`id`,`unit_no`,`unit_name`,`email`,`mobile_1`,`mobile_2`,`description`,`is_synced`,`updated_at`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeviceManagementEntity value) {
        stmt.bindLong(1, value.getId());
        // A null field goes through bindNull because Android's bindString rejects a null value.
        if (value.getUnitNo() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUnitNo());
        }
        if (value.getUnitName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUnitName());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getEmail());
        }
        if (value.getMobileOne() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMobileOne());
        }
        if (value.getMobileTwo() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMobileTwo());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDescription());
        }
        // isSynced and updatedAt come from primitive getters, so they need no null branch and are
        // always bound as integers.
        stmt.bindLong(8, value.isSynced());
        stmt.bindLong(9, value.getUpdatedAt());
      }
    };
    this.__deletionAdapterOfDeviceManagementEntity = new EntityDeletionOrUpdateAdapter<DeviceManagementEntity>(__db) {
      @Override
      public String createQuery() {
        // Only the id selects the row, so the other fields of the passed entity are ignored; an id
        // with no stored row deletes nothing and raises no error.
        return "DELETE FROM `device_management` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeviceManagementEntity value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfDeviceManagementEntity = new EntityDeletionOrUpdateAdapter<DeviceManagementEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation undo this one statement and throw, which then
        // skips setTransactionSuccessful in the calling method.
        return "UPDATE OR ABORT `device_management` SET `id` = ?,`unit_no` = ?,`unit_name` = ?,`email` = ?,`mobile_1` = ?,`mobile_2` = ?,`description` = ?,`is_synced` = ?,`updated_at` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeviceManagementEntity value) {
        stmt.bindLong(1, value.getId());
        if (value.getUnitNo() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUnitNo());
        }
        if (value.getUnitName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUnitName());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getEmail());
        }
        if (value.getMobileOne() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMobileOne());
        }
        if (value.getMobileTwo() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMobileTwo());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDescription());
        }
        stmt.bindLong(8, value.isSynced());
        stmt.bindLong(9, value.getUpdatedAt());
        // Parameter 10 is the WHERE id and comes from the same getter as parameter 1, so the id
        // column is set to its own value; an entity whose id has no row changes nothing.
        stmt.bindLong(10, value.getId());
      }
    };
  }

  @Override
  public void insertAll(ArrayList<DeviceManagementEntity> deviceModelList) {
    // Room check that throws if this blocking call is made inside a coroutine-based (suspending)
    // transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A duplicate id in the list replaces the stored row under OR REPLACE. Any exception skips
      // setTransactionSuccessful, so no rows from the list are kept.
      __insertionAdapterOfDeviceManagementEntity.insert(deviceModelList);
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction always runs; if the success flag was not set, everything done since
      // beginTransaction is rolled back.
      __db.endTransaction();
    }
  }

  @Override
  public void insertOne(DeviceManagementEntity deviceModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Nothing is returned, so a caller that passes id 0 cannot learn from this method which id
      // SQLite assigned.
      __insertionAdapterOfDeviceManagementEntity.insert(deviceModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteBulk(List<DeviceManagementEntity> deviceModelList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the DELETE once per entity inside this single transaction; the total
      // count of deleted rows it returns is discarded.
      __deletionAdapterOfDeviceManagementEntity.handleMultiple(deviceModelList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void editDeviceManagementEntity(DeviceManagementEntity deviceManagementEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows updated, 0 when the id is absent, and this method
      // discards it.
      __updateAdapterOfDeviceManagementEntity.handle(deviceManagementEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void truncateAndInsertEntity(ArrayList<DeviceManagementEntity> entityList,
      ArrayList<DeviceManagementEntity> newEntityList) {
    // The default method runs between begin and end, so every write it makes through this DAO
    // joins this transaction and an exception rolls all of them back together.
    __db.beginTransaction();
    try {
      // DefaultImpls holds the interface's default method body; it receives this instance so that
      // its calls go through the adapters above.
      DeviceManagementDao.DefaultImpls.truncateAndInsertEntity(DeviceManagementDao_Impl.this, entityList, newEntityList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<DeviceManagementEntity>> getAll() {
    // The SELECT column order differs from the constructor's argument order. That is harmless
    // because the columns are found by name below.
    final String _sql = "SELECT id, unit_no, unit_name, email, mobile_1, mobile_2, is_synced, updated_at, description FROM device_management";
    // The statement takes no bind arguments and is acquired once, then reused each time the
    // LiveData query runs again.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table name tells the invalidation tracker which writes trigger a requery; false means
    // the callable is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"device_management"}, false, new Callable<List<DeviceManagementEntity>>() {
      @Override
      public List<DeviceManagementEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUnitNo = CursorUtil.getColumnIndexOrThrow(_cursor, "unit_no");
          final int _cursorIndexOfUnitName = CursorUtil.getColumnIndexOrThrow(_cursor, "unit_name");
          final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
          final int _cursorIndexOfMobileOne = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile_1");
          final int _cursorIndexOfMobileTwo = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile_2");
          final int _cursorIndexOfIsSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "is_synced");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          // getCount sizes the list up front, so an empty table yields an empty list rather than
          // null.
          final List<DeviceManagementEntity> _result = new ArrayList<DeviceManagementEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DeviceManagementEntity _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpUnitNo;
            if (_cursor.isNull(_cursorIndexOfUnitNo)) {
              _tmpUnitNo = null;
            } else {
              _tmpUnitNo = _cursor.getString(_cursorIndexOfUnitNo);
            }
            final String _tmpUnitName;
            if (_cursor.isNull(_cursorIndexOfUnitName)) {
              _tmpUnitName = null;
            } else {
              _tmpUnitName = _cursor.getString(_cursorIndexOfUnitName);
            }
            final String _tmpEmail;
            if (_cursor.isNull(_cursorIndexOfEmail)) {
              _tmpEmail = null;
            } else {
              _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
            }
            final String _tmpMobileOne;
            if (_cursor.isNull(_cursorIndexOfMobileOne)) {
              _tmpMobileOne = null;
            } else {
              _tmpMobileOne = _cursor.getString(_cursorIndexOfMobileOne);
            }
            final String _tmpMobileTwo;
            if (_cursor.isNull(_cursorIndexOfMobileTwo)) {
              _tmpMobileTwo = null;
            } else {
              _tmpMobileTwo = _cursor.getString(_cursorIndexOfMobileTwo);
            }
            final int _tmpIsSynced;
            // is_synced and updated_at are read with getInt because the entity constructor takes
            // int for both.
            _tmpIsSynced = _cursor.getInt(_cursorIndexOfIsSynced);
            final int _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getInt(_cursorIndexOfUpdatedAt);
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            // Arguments follow the constructor's order, with description before is_synced, not the
            // SELECT order.
            _item = new DeviceManagementEntity(_tmpId,_tmpUnitNo,_tmpUnitName,_tmpEmail,_tmpMobileOne,_tmpMobileTwo,_tmpDescription,_tmpIsSynced,_tmpUpdatedAt);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally releases the cursor even if mapping a row throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled query statement once this callable is garbage collected, that is,
        // after the LiveData that holds it is no longer reachable.
        _statement.release();
      }
    });
  }

  /**
   * Empty because every column here maps directly to an int or a String, so no type converters are
   * needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
