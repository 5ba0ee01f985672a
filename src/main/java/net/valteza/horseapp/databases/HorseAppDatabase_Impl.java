/*
 * Implements the app's Room database over four tables: place, device_management, center_location
 * and normal_location. createOpenHelper puts a RoomOpenHelper delegate inside the helper from the
 * configured factory. The delegate creates or drops the tables and passes create, open and
 * destructive-migration events on to the callbacks registered on the builder; on open it also
 * keeps the handle and starts change tracking. The invalidation tracker watches the same four
 * tables, so the DAOs' LiveData queries rerun after writes to them. Each DAO getter builds its DAO
 * on first use and returns that one instance afterwards.
 */
package net.valteza.horseapp.databases;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.valteza.horseapp.databases.dao.PlaceDao;
import net.valteza.horseapp.databases.dao.PlaceDao_Impl;
import net.valteza.horseapp.databases.dao.DeviceManagementDao;
import net.valteza.horseapp.databases.dao.DeviceManagementDao_Impl;
import net.valteza.horseapp.databases.dao.CenterLocationDao;
import net.valteza.horseapp.databases.dao.CenterLocationDao_Impl;
import net.valteza.horseapp.databases.dao.NormalLocationDao;
import net.valteza.horseapp.databases.dao.NormalLocationDao_Impl;

@SuppressWarnings({"unchecked", "deprecation"})
public final class HorseAppDatabase_Impl extends HorseAppDatabase {
  // Null until the getter's first call. It is volatile, so the getter's unlocked read sees a DAO
  // that another thread built and stored inside the lock. The other three DAO fields work the same
  // way.
  private volatile PlaceDao _placeDao;

  private volatile DeviceManagementDao _deviceManagementDao;

  private volatile CenterLocationDao _centerLocationDao;

  private volatile NormalLocationDao _normalLocationDao;

  // Room calls this once while building the database. Version 4 in the delegate is the schema
  // version compared with the file's. The first string after the delegate is the identity hash
  // that createAllTables stores in room_master_table, and later opens compare the stored hash with
  // these strings: a file whose hash matches neither fails to open with an exception.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Nothing is opened here: the database is created on its first query, which runs the
    // callbacks' onCreate (the place table is seeded there).
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(4) {
      // Runs only when the file is new, before the delegate's onCreate. Every column is NOT NULL,
      // so an insert that leaves one out fails. The ids are AUTOINCREMENT, so SQLite never hands a
      // deleted row's id out again.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `place` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `province_cyrillic` TEXT NOT NULL, `province_english` TEXT NOT NULL, `district_cyrillic` TEXT NOT NULL, `district_english` TEXT NOT NULL, `place_cyrillic` TEXT NOT NULL, `place_english` TEXT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL)");
        // is_synced and updated_at are INTEGER and repeat in both location tables. The tests write
        // 0 to is_synced after a local edit and 1 for rows from the server.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `device_management` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `unit_no` TEXT NOT NULL, `unit_name` TEXT NOT NULL, `email` TEXT NOT NULL, `mobile_1` TEXT NOT NULL, `mobile_2` TEXT NOT NULL, `description` TEXT NOT NULL, `is_synced` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL)");
        // rel_location_id is a plain INTEGER with no foreign key, so the schema ties no center to
        // another row. Radius, the circle colours and opacity sit beside the position.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `center_location` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `unit_no` TEXT NOT NULL, `name_latin` TEXT NOT NULL, `name_cyrillic` TEXT NOT NULL, `rel_location_id` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `radius` INTEGER NOT NULL, `circle_fill` TEXT NOT NULL, `circle_opacity` REAL NOT NULL, `circle_border` TEXT NOT NULL, `is_synced` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `normal_location` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name_latin` TEXT NOT NULL, `name_cyrillic` TEXT NOT NULL, `rel_location_id` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `is_synced` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id 42 keeps exactly one hash row, however often it runs.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1cf48b6a451da1beeddd04500a1b57ba')");
      }

      // Used on a destructive migration, before createAllTables rebuilds the tables. The four data
      // tables and their rows go, room_master_table stays, and each callback then hears
      // onDestructiveMigration.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `place`");
        _db.execSQL("DROP TABLE IF EXISTS `device_management`");
        _db.execSQL("DROP TABLE IF EXISTS `center_location`");
        _db.execSQL("DROP TABLE IF EXISTS `normal_location`");
        // mCallbacks is null when no callback was added, so every loop that passes events on
        // checks it first.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The handle is kept and change tracking starts on it before any callback's onOpen runs.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Runs before migrations. DBUtil drops any trigger whose name marks it as an FTS
        // content-sync trigger.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "1cf48b6a451da1beeddd04500a1b57ba", "32c67153cbe04d339d01569fc259b493");
    // The helper from config's factory opens the file named config.name with the callback above,
    // so table creation and the open steps run on its first open. A null name gives an in-memory
    // database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No table here is FTS and no view is declared, so both maps are empty. A write to any of the
    // four listed tables marks queries over it stale, which makes the LiveData the tests wait on
    // emit again.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "place","device_management","center_location","normal_location");
  }

  // Empties all four tables in one transaction, so either every DELETE lands or none does; the
  // schema and the identity row stay. assertNotMainThread throws when this is called on the main
  // thread.
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `place`");
      _db.execSQL("DELETE FROM `device_management`");
      _db.execSQL("DELETE FROM `center_location`");
      _db.execSQL("DELETE FROM `normal_location`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Both steps run after the transaction has ended. A full WAL checkpoint runs first, then
      // VACUUM, but only when no enclosing transaction remains, because SQLite refuses VACUUM
      // inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Lists, for each DAO interface, the converter classes its implementation needs. This lets Room
  // fail when the database is built without one of them.
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(PlaceDao.class, PlaceDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DeviceManagementDao.class, DeviceManagementDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CenterLocationDao.class, CenterLocationDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(NormalLocationDao.class, NormalLocationDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // No auto-migrations exist for this database: this set and the list below are new and empty on
  // every call.
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return new ArrayList<Migration>();
  }

  // Double-checked creation. An existing DAO returns without locking; otherwise the lock on this
  // database makes a second caller that waited find the DAO the first one built, so only one
  // PlaceDao_Impl exists. Every DAO is built with this database.
  @Override
  public PlaceDao placeDao() {
    if (_placeDao != null) {
      return _placeDao;
    } else {
      synchronized(this) {
        if(_placeDao == null) {
          _placeDao = new PlaceDao_Impl(this);
        }
        return _placeDao;
      }
    }
  }

  @Override
  public DeviceManagementDao deviceManagementDao() {
    if (_deviceManagementDao != null) {
      return _deviceManagementDao;
    } else {
      synchronized(this) {
        if(_deviceManagementDao == null) {
          _deviceManagementDao = new DeviceManagementDao_Impl(this);
        }
        return _deviceManagementDao;
      }
    }
  }

  @Override
  public CenterLocationDao centerLocationDao() {
    if (_centerLocationDao != null) {
      return _centerLocationDao;
    } else {
      synchronized(this) {
        if(_centerLocationDao == null) {
          _centerLocationDao = new CenterLocationDao_Impl(this);
        }
        return _centerLocationDao;
      }
    }
  }

  @Override
  public NormalLocationDao normalLocationDao() {
    if (_normalLocationDao != null) {
      return _normalLocationDao;
    } else {
      synchronized(this) {
        if(_normalLocationDao == null) {
          _normalLocationDao = new NormalLocationDao_Impl(this);
        }
        return _normalLocationDao;
      }
    }
  }
}
