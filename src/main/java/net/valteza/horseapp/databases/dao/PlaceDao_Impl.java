/*
 * Stores and reads place rows through Room. insertAll writes a batch of PlaceEntity objects in one
 * transaction through a reusable insert statement. Each of the four query methods returns LiveData
 * that reruns its SELECT whenever Room's invalidation tracker reports a change to the "place"
 * table. Each query turns cursor rows into objects, keeps NULL text columns as null, and closes
 * the cursor before returning. A query statement is acquired once per method call, reused by every
 * rerun of that LiveData, and released only when its callable is finalized.
 */
package net.valteza.horseapp.databases.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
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

import net.valteza.horseapp.databases.entities.PlaceEntity;

/**
 * Implements PlaceDao against one RoomDatabase, with every method running on that database and
 * inserts sharing the single adapter below.
 */
public final class PlaceDao_Impl implements PlaceDao {
  private final RoomDatabase __db;

  /**
   * Holds the INSERT OR REPLACE statement and its binder, built once in the constructor so every
   * insertAll call reuses them.
   */
  private final EntityInsertionAdapter<PlaceEntity> __insertionAdapterOfPlaceEntity;

  public PlaceDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // createQuery and bind must agree on order: placeholder 1 is the id and placeholders 2 to 9
    // follow the column list, so adding a column means changing both.
    this.__insertionAdapterOfPlaceEntity = new EntityInsertionAdapter<PlaceEntity>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 is turned into NULL by nullif, so SQLite assigns a new key. Any other id is
        // inserted as given, and a row that already has that id is replaced by INSERT OR REPLACE.
        return "INSERT OR REPLACE INTO `place` (`id`,`province_cyrillic`,`province_english`,`district_cyrillic`,`district_english`,`place_cyrillic`,`place_english`,`latitude`,`longitude`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PlaceEntity value) {
        // An id of 0 bound here lets SQLite pick the key, so two new places that both carry id 0
        // get distinct keys instead of one replacing the other.
        stmt.bindLong(1, value.getId());
        // Each nullable text getter is bound as SQL NULL when it returns null, and the same
        // pattern repeats for parameters 3 through 7.
        if (value.getProvinceCyrillic() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getProvinceCyrillic());
        }
        if (value.getProvinceEnglish() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getProvinceEnglish());
        }
        if (value.getDistrictCyrillic() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDistrictCyrillic());
        }
        if (value.getDistrictEnglish() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDistrictEnglish());
        }
        if (value.getPlaceCyrillic() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPlaceCyrillic());
        }
        if (value.getPlaceEnglish() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPlaceEnglish());
        }
        // Coordinates are primitive doubles, so they are always bound as numbers and never as
        // NULL.
        stmt.bindDouble(8, value.getLatitude());
        stmt.bindDouble(9, value.getLongitude());
      }
    };
  }

  @Override
  public void insertAll(final ArrayList<PlaceEntity> listPlace) {
    // Room refuses this blocking call inside a suspending transaction, and the check throws before
    // any write starts.
    __db.assertNotSuspendingTransaction();
    // All rows go in one transaction, so a failure part way leaves none of the batch saved, and an
    // empty list commits with no rows written.
    __db.beginTransaction();
    try {
      __insertionAdapterOfPlaceEntity.insert(listPlace);
      __db.setTransactionSuccessful();
    } finally {
      // Runs even when insert throws, and if setTransactionSuccessful was not reached the
      // transaction is rolled back.
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<PlaceEntity>> getAll() {
    // Rows are sorted by Cyrillic province, then district, then place name, so entries of one
    // province and district stay together.
    final String _sql = "SELECT id, province_cyrillic, province_english, district_cyrillic, district_english, place_cyrillic, place_english, latitude, longitude FROM place ORDER BY province_cyrillic, district_cyrillic, place_cyrillic";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The LiveData watches only the "place" table, so any insertAll makes it rerun call and emit a
    // fresh list. The false argument means the query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"place"}, false, new Callable<List<PlaceEntity>>() {
      @Override
      public List<PlaceEntity> call() throws Exception {
        // The same argument-free _statement is reused on each rerun, so every run returns the
        // current table contents.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indexes are looked up once before the loop instead of by name for each row, and a
          // missing column throws rather than reading the wrong one.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfProvinceCyrillic = CursorUtil.getColumnIndexOrThrow(_cursor, "province_cyrillic");
          final int _cursorIndexOfProvinceEnglish = CursorUtil.getColumnIndexOrThrow(_cursor, "province_english");
          final int _cursorIndexOfDistrictCyrillic = CursorUtil.getColumnIndexOrThrow(_cursor, "district_cyrillic");
          final int _cursorIndexOfDistrictEnglish = CursorUtil.getColumnIndexOrThrow(_cursor, "district_english");
          final int _cursorIndexOfPlaceCyrillic = CursorUtil.getColumnIndexOrThrow(_cursor, "place_cyrillic");
          final int _cursorIndexOfPlaceEnglish = CursorUtil.getColumnIndexOrThrow(_cursor, "place_english");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          // Sized from the row count so the list does not regrow, and an empty table yields an
          // empty list rather than null.
          final List<PlaceEntity> _result = new ArrayList<PlaceEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PlaceEntity _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpProvinceCyrillic;
            // Each text column is checked for NULL and kept as null. The id and the coordinates
            // map to primitives and are read without this check.
            if (_cursor.isNull(_cursorIndexOfProvinceCyrillic)) {
              _tmpProvinceCyrillic = null;
            } else {
              _tmpProvinceCyrillic = _cursor.getString(_cursorIndexOfProvinceCyrillic);
            }
            final String _tmpProvinceEnglish;
            if (_cursor.isNull(_cursorIndexOfProvinceEnglish)) {
              _tmpProvinceEnglish = null;
            } else {
              _tmpProvinceEnglish = _cursor.getString(_cursorIndexOfProvinceEnglish);
            }
            final String _tmpDistrictCyrillic;
            if (_cursor.isNull(_cursorIndexOfDistrictCyrillic)) {
              _tmpDistrictCyrillic = null;
            } else {
              _tmpDistrictCyrillic = _cursor.getString(_cursorIndexOfDistrictCyrillic);
            }
            final String _tmpDistrictEnglish;
            if (_cursor.isNull(_cursorIndexOfDistrictEnglish)) {
              _tmpDistrictEnglish = null;
            } else {
              _tmpDistrictEnglish = _cursor.getString(_cursorIndexOfDistrictEnglish);
            }
            final String _tmpPlaceCyrillic;
            if (_cursor.isNull(_cursorIndexOfPlaceCyrillic)) {
              _tmpPlaceCyrillic = null;
            } else {
              _tmpPlaceCyrillic = _cursor.getString(_cursorIndexOfPlaceCyrillic);
            }
            final String _tmpPlaceEnglish;
            if (_cursor.isNull(_cursorIndexOfPlaceEnglish)) {
              _tmpPlaceEnglish = null;
            } else {
              _tmpPlaceEnglish = _cursor.getString(_cursorIndexOfPlaceEnglish);
            }
            final double _tmpLatitude;
            _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            final double _tmpLongitude;
            _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            _item = new PlaceEntity(_tmpId,_tmpProvinceCyrillic,_tmpProvinceEnglish,_tmpDistrictCyrillic,_tmpDistrictEnglish,_tmpPlaceCyrillic,_tmpPlaceEnglish,_tmpLatitude,_tmpLongitude);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally means a failing row conversion does not leave the cursor open.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled statement is returned only when this callable is garbage collected, because
        // the LiveData may rerun the query at any time until then.
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<PlaceDao.ProvinceName>> getProvinceList() {
    // DISTINCT collapses repeated (Cyrillic, English) pairs: a province with fifty places appears
    // once, but two spellings of one province appear as two entries. There is no ORDER BY, so the
    // list order is left to SQLite.
    final String _sql = "SELECT DISTINCT province_cyrillic, province_english FROM place";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"place"}, false, new Callable<List<PlaceDao.ProvinceName>>() {
      @Override
      public List<PlaceDao.ProvinceName> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfProvinceCyrillic = CursorUtil.getColumnIndexOrThrow(_cursor, "province_cyrillic");
          final int _cursorIndexOfProvinceEnglish = CursorUtil.getColumnIndexOrThrow(_cursor, "province_english");
          final List<PlaceDao.ProvinceName> _result = new ArrayList<PlaceDao.ProvinceName>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PlaceDao.ProvinceName _item;
            final String _tmpProvinceCyrillic;
            if (_cursor.isNull(_cursorIndexOfProvinceCyrillic)) {
              _tmpProvinceCyrillic = null;
            } else {
              _tmpProvinceCyrillic = _cursor.getString(_cursorIndexOfProvinceCyrillic);
            }
            final String _tmpProvinceEnglish;
            if (_cursor.isNull(_cursorIndexOfProvinceEnglish)) {
              _tmpProvinceEnglish = null;
            } else {
              _tmpProvinceEnglish = _cursor.getString(_cursorIndexOfProvinceEnglish);
            }
            // ProvinceName takes the English name first and the Cyrillic name second, the reverse
            // of the column order in the SELECT.
            _item = new PlaceDao.ProvinceName(_tmpProvinceEnglish,_tmpProvinceCyrillic);
            _result.add(_item);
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
    });
  }

  @Override
  public LiveData<List<PlaceDao.DistrictName>> getDistrictListByProvince(final String provinceId) {
    // Filters on the English province name, so callers pass that text as provinceId and not a row
    // id.
    final String _sql = "SELECT DISTINCT district_cyrillic, district_english FROM place WHERE province_english = ?";
    // The argument is bound once here and every rerun of the LiveData reuses it, so showing
    // another province needs a new call.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null provinceId binds NULL, and "province_english = NULL" is never true in SQL, so the
    // list comes back empty.
    if (provinceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, provinceId);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"place"}, false, new Callable<List<PlaceDao.DistrictName>>() {
      @Override
      public List<PlaceDao.DistrictName> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfDistrictCyrillic = CursorUtil.getColumnIndexOrThrow(_cursor, "district_cyrillic");
          final int _cursorIndexOfDistrictEnglish = CursorUtil.getColumnIndexOrThrow(_cursor, "district_english");
          final List<PlaceDao.DistrictName> _result = new ArrayList<PlaceDao.DistrictName>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PlaceDao.DistrictName _item;
            final String _tmpDistrictCyrillic;
            if (_cursor.isNull(_cursorIndexOfDistrictCyrillic)) {
              _tmpDistrictCyrillic = null;
            } else {
              _tmpDistrictCyrillic = _cursor.getString(_cursorIndexOfDistrictCyrillic);
            }
            final String _tmpDistrictEnglish;
            if (_cursor.isNull(_cursorIndexOfDistrictEnglish)) {
              _tmpDistrictEnglish = null;
            } else {
              _tmpDistrictEnglish = _cursor.getString(_cursorIndexOfDistrictEnglish);
            }
            // As with provinces, DistrictName takes the English name before the Cyrillic one.
            _item = new PlaceDao.DistrictName(_tmpDistrictEnglish,_tmpDistrictCyrillic);
            _result.add(_item);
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
    });
  }

  @Override
  public LiveData<List<PlaceDao.PlaceName>> getPlaceList() {
    // Unlike districts, places are not filtered by province or district, so the list holds each
    // distinct name pair over the whole table.
    final String _sql = "SELECT DISTINCT place_cyrillic, place_english FROM place";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"place"}, false, new Callable<List<PlaceDao.PlaceName>>() {
      @Override
      public List<PlaceDao.PlaceName> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfPlaceCyrillic = CursorUtil.getColumnIndexOrThrow(_cursor, "place_cyrillic");
          final int _cursorIndexOfPlaceEnglish = CursorUtil.getColumnIndexOrThrow(_cursor, "place_english");
          final List<PlaceDao.PlaceName> _result = new ArrayList<PlaceDao.PlaceName>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PlaceDao.PlaceName _item;
            final String _tmpPlaceCyrillic;
            if (_cursor.isNull(_cursorIndexOfPlaceCyrillic)) {
              _tmpPlaceCyrillic = null;
            } else {
              _tmpPlaceCyrillic = _cursor.getString(_cursorIndexOfPlaceCyrillic);
            }
            final String _tmpPlaceEnglish;
            if (_cursor.isNull(_cursorIndexOfPlaceEnglish)) {
              _tmpPlaceEnglish = null;
            } else {
              _tmpPlaceEnglish = _cursor.getString(_cursorIndexOfPlaceEnglish);
            }
            // PlaceName also takes the English name first, then the Cyrillic one.
            _item = new PlaceDao.PlaceName(_tmpPlaceEnglish,_tmpPlaceCyrillic);
            _result.add(_item);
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
    });
  }

  /**
   * No type converters are needed because every column maps to an int, a double or a String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
