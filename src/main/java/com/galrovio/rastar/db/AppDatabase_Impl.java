/*
 * Builds the SQLite open helper for the PostDraft and Face tables. It creates them on first open,
 * checks their schema on later opens and drops them on destructive migration. An invalidation
 * tracker watches both tables, and clearAllTables empties them in one transaction. The two DAOs
 * are created lazily, once per database instance, and shared across threads.
 */
package com.galrovio.rastar.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import app.db.dao.FaceDao;
import app.db.dao.FaceDaoImpl;
import app.db.dao.PostDraftDao;
import app.db.dao.PostDraftDaoImpl;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Room's generated database class for AppDatabase (found by Room.databaseBuilder by name). */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Volatile so that the unsynchronized first read in faceDao sees a DAO fully built by another
  // thread.
  private volatile FaceDao _faceDao;
  private volatile PostDraftDao _postDraftDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    // The 4 is the schema version, which Room compares with the stored database version to decide
    // whether to migrate.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        // One draft row per module, since moduleId alone is the primary key; title and content may
        // be null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `PostDraft` (`moduleId` INTEGER NOT NULL, `title` TEXT, `content` TEXT, PRIMARY KEY(`moduleId`))");
        // The composite key lists location, faceId and userId in that order, which the validation
        // below mirrors with key positions 1, 2 and 3.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Face` (`userId` INTEGER NOT NULL, `location` INTEGER NOT NULL, `faceId` INTEGER NOT NULL, `time` INTEGER NOT NULL, PRIMARY KEY(`location`, `faceId`, `userId`))");
        // Room keeps the schema identity hash in this table and compares it with the expected hash
        // on open.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '31962b9bb06a2f18c49fb35e68bcff85')");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        // Drops both tables, then tells each registered callback about the destructive migration.
        db.execSQL("DROP TABLE IF EXISTS `PostDraft`");
        db.execSQL("DROP TABLE IF EXISTS `Face`");
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase db) {
        // The database is stored and the invalidation tracker started before the user callbacks
        // run, so the tracker is ready when they do.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(final SupportSQLiteDatabase db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
        // Builds the expected PostDraft shape. Each Column takes a name, a type, a not-null flag
        // and a primary key position, where 0 means the column is not part of the key.
        final HashMap<String, TableInfo.Column> _columnsPostDraft = new HashMap<String, TableInfo.Column>(3);
        _columnsPostDraft.put("moduleId", new TableInfo.Column("moduleId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPostDraft.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPostDraft.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoPostDraft = new TableInfo("PostDraft", _columnsPostDraft, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingPostDraft = TableInfo.read(db, "PostDraft");
        // Any difference in columns, keys, foreign keys or indices fails validation, and the
        // message holds both shapes. Face is then not checked.
        if (!_infoPostDraft.equals(_existingPostDraft)) {
          return new RoomOpenHelper.ValidationResult(false, "PostDraft(app.db.entity.PostDraft).\n Expected:\n" + _infoPostDraft + "\n Found:\n" + _existingPostDraft);
        }
        final HashMap<String, TableInfo.Column> _columnsFace = new HashMap<String, TableInfo.Column>(4);
        _columnsFace.put("userId", new TableInfo.Column("userId", "INTEGER", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFace.put("location", new TableInfo.Column("location", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFace.put("faceId", new TableInfo.Column("faceId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        // time is required but outside the key, hence position 0.
        _columnsFace.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoFace = new TableInfo("Face", _columnsFace, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingFace = TableInfo.read(db, "Face");
        if (!_infoFace.equals(_existingFace)) {
          return new RoomOpenHelper.ValidationResult(false, "Face(app.db.entity.Face).\n Expected:\n" + _infoFace + "\n Found:\n" + _existingFace);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "31962b9bb06a2f18c49fb35e68bcff85", "31962b9bb06a2f18c49fb35e68bcff85");
    // Wires the callback into a helper named by config.name; the factory from the configuration
    // picks the concrete helper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both tables are tracked by name, with no shadow tables or view dependencies.
    return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "PostDraft", "Face");
  }

  @Override
  public void clearAllTables() {
    // Rejects calls on the main thread unless the database allows main-thread queries, since the
    // deletes run synchronously.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes commit together or not at all.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `PostDraft`");
      _db.execSQL("DELETE FROM `Face`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint moves the deletes into the main file
      // before VACUUM reclaims space.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped while an outer transaction is
      // still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Neither DAO needs type converters.
    _typeConvertersMap.put(FaceDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(PostDraftDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs or auto-migrations are declared, so this list and getAutoMigrations'
    // list are both empty.
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  public List<Migration> getAutoMigrations(final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return new ArrayList<Migration>();
  }

  @Override
  public FaceDao faceDao() {
    // Double-checked locking: once the DAO is set, the fast path skips the lock. The second check
    // inside the lock stops two threads from each creating a DAO.
    if (_faceDao != null) {
      return _faceDao;
    }
    synchronized (this) {
      if (_faceDao == null) {
        _faceDao = new FaceDaoImpl(this);
      }
      return _faceDao;
    }
  }

  @Override
  public PostDraftDao postDraftDao() {
    // Same lazy, once-only creation as faceDao.
    if (_postDraftDao != null) {
      return _postDraftDao;
    }
    synchronized (this) {
      if (_postDraftDao == null) {
        _postDraftDao = new PostDraftDaoImpl(this);
      }
      return _postDraftDao;
    }
  }
}
