/*
 * Sets up the app's SQLite store through Room: it creates, validates, clears and drops eight
 * tables, and it hands out one data-access object per interface, built on first use. Room calls
 * createOpenHelper when the database is first set up. The RoomOpenHelper delegate defined there
 * creates the tables in a fresh file and checks existing tables against the expected layout. When
 * the file is opened, the delegate records the live database and starts change tracking.
 * createInvalidationTracker lists the same eight tables so that observers hear of writes, and
 * clearAllTables empties those tables but keeps their definitions. Every DAO getter locks on this
 * instance and passes it to the implementation it builds, so all DAOs share this one database
 * object.
 */
package fennobex.fynn.moodledirect.data.persistence;

import androidx.annotation.NonNull;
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

import fennobex.fynn.moodledirect.module.Assignment;
import fennobex.fynn.moodledirect.module.Assignment_Offline_Impl;
import fennobex.fynn.moodledirect.module.Assignment_Online_Impl;
import fennobex.fynn.moodledirect.module.Choice;
import fennobex.fynn.moodledirect.module.Choice_Offline_Impl;
import fennobex.fynn.moodledirect.module.Choice_Online_Impl;
import fennobex.fynn.moodledirect.module.CommonAsset;
import fennobex.fynn.moodledirect.module.CommonAsset_Impl;
import fennobex.fynn.moodledirect.module.CommonAsset_Online_Impl;
import fennobex.fynn.moodledirect.module.FileManager;
import fennobex.fynn.moodledirect.module.FileManager_Impl;
import fennobex.fynn.moodledirect.module.FileManager_Online_Impl;
import fennobex.fynn.moodledirect.module.Page;
import fennobex.fynn.moodledirect.module.Page_Impl;
import fennobex.fynn.moodledirect.module.Page_Online_Impl;
import fennobex.fynn.moodledirect.module.Zoom;
import fennobex.fynn.moodledirect.module.Zoom_Impl;
import fennobex.fynn.moodledirect.module.Zoom_Online_Impl;
import fennobex.fynn.moodledirect.module.basic.Core;
import fennobex.fynn.moodledirect.module.basic.Core_Offline_Impl;
import fennobex.fynn.moodledirect.module.basic.Core_Online_Impl;
import fennobex.fynn.moodledirect.module.basic.CourseContent;
import fennobex.fynn.moodledirect.module.basic.CourseContent_Offline_Impl;
import fennobex.fynn.moodledirect.module.basic.CourseContent_Online_Impl;
import fennobex.fynn.moodledirect.module.forum.Forum;
import fennobex.fynn.moodledirect.module.forum.Forum_Offline_Impl;
import fennobex.fynn.moodledirect.module.forum.Forum_Online_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete database class. The list of eight tables must stay the same in createAllTables,
 * dropAllTables, onValidateSchema, createInvalidationTracker and clearAllTables. A table added to
 * only some of these ends up uncreated, unchecked, unobserved or never cleared. Unchecked and
 * deprecation warnings are suppressed for the whole class.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MoodleDatabase_Impl extends MoodleDatabase {

  // Cache for the online assignment DAO. This field and the eighteen below it start as null, and
  // each is set once by its getter while holding the lock on this database. They are volatile so
  // that a thread reading one outside the lock sees either null or a fully built object.
  private volatile Assignment.Online _assignmentOnline;

  private volatile Assignment.Offline _assignmentOffline;

  private volatile Choice.Online _choiceOnline;

  private volatile Choice.Offline _choiceOffline;

  // Holds a CommonAsset_Impl typed as the plain CommonAsset interface. The Offline suffix appears
  // only in the field and getter names, not in the type.
  private volatile CommonAsset _commonAssetOffline;

  private volatile CommonAsset.Online _commonAssetOnline;

  private volatile Core.Online _coreOnline;

  private volatile Core.Offline _coreOffline;

  private volatile CourseContent.Online _courseContentOnline;

  private volatile CourseContent.Offline _courseContentOffline;

  // Cache for the object returned by getCleaner, which is the only DAO getter here that is public
  // rather than protected.
  private volatile DatabaseCleaner _databaseCleaner;

  // Like _commonAssetOffline, this field is typed as the base FileManager interface, while its
  // online counterpart uses the nested Online interface.
  private volatile FileManager _fileOffline;

  private volatile FileManager.Online _fileOnline;

  private volatile Forum.Online _forumOnline;

  private volatile Forum.Offline _forumOffline;

  private volatile Page _pageOffline;

  private volatile Page.Online _pageOnline;

  private volatile Zoom _zoomOffline;

  private volatile Zoom.Online _zoomOnline;

  // Builds the helper that Room uses to reach the database named in config. The callback is a
  // RoomOpenHelper wrapping the delegate below. On each open, RoomOpenHelper decides whether to
  // create, migrate or only validate the schema, then calls the matching delegate methods. The
  // helper itself comes from config.sqliteOpenHelperFactory, so the underlying SQLite
  // implementation is whichever one the builder supplied.
  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The delegate's schema version is 20, so a fresh database is stamped 20 and any upgrade path
    // must end at 20. The two strings passed after the delegate are the identity hash and legacy
    // hash that RoomOpenHelper compares against the value stored in room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(20) {
      // Runs only when the database is being created for the first time. Every statement uses IF
      // NOT EXISTS, so a table that already exists is left as it is instead of raising an error.
      // The column types, NOT NULL flags and defaults here must equal what onValidateSchema
      // expects, because the same file is validated on every later open.
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // The header_ columns of course are all nullable, unlike id, enrolledUserCount and the two
        // time columns. A course row can therefore exist with no header file data.
        db.execSQL("CREATE TABLE IF NOT EXISTS `course` (`id` INTEGER NOT NULL, `enrolledUserCount` INTEGER NOT NULL, `shortname` TEXT, `summary` TEXT, `format` TEXT, `name` TEXT, `timeStart` INTEGER NOT NULL, `timeEnd` INTEGER NOT NULL, `topCategoryName` TEXT, `categoryName` TEXT, `header_filename` TEXT, `header_size` INTEGER, `header_url` TEXT, `header_timeModified` INTEGER, `header_mimetype` TEXT, `header_reference` TEXT, `header_orderNumber` INTEGER, PRIMARY KEY(`id`))");
        // module has a composite primary key of id then moduleType. The same id can be stored once
        // per module type, and inserting an existing pair conflicts.
        db.execSQL("CREATE TABLE IF NOT EXISTS `module` (`id` INTEGER NOT NULL, `url` TEXT, `name` TEXT, `instance` INTEGER NOT NULL, `moduleType` TEXT NOT NULL, `moduleIconUrl` TEXT, `notAvailableReason` TEXT, `available` INTEGER NOT NULL, `description` TEXT, `courseId` INTEGER NOT NULL, `orderNumber` INTEGER NOT NULL, PRIMARY KEY(`id`, `moduleType`))");
        // file and downloadedFile are each keyed by url alone, so each table holds at most one row
        // per url. downloadedFile has the same columns as file plus a nullable location.
        db.execSQL("CREATE TABLE IF NOT EXISTS `file` (`filename` TEXT, `size` INTEGER NOT NULL, `url` TEXT NOT NULL, `timeModified` INTEGER NOT NULL, `mimetype` TEXT, `reference` TEXT, `orderNumber` INTEGER NOT NULL, PRIMARY KEY(`url`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `downloadedFile` (`location` TEXT, `filename` TEXT, `size` INTEGER NOT NULL, `url` TEXT NOT NULL, `timeModified` INTEGER NOT NULL, `mimetype` TEXT, `reference` TEXT, `orderNumber` INTEGER NOT NULL, PRIMARY KEY(`url`))");
        // choice declares SQL defaults on its last four columns. onValidateSchema expects the same
        // default texts ("0" and "false"), so editing a DEFAULT here without editing it there
        // makes validation fail.
        db.execSQL("CREATE TABLE IF NOT EXISTS `choice` (`id` INTEGER NOT NULL, `name` TEXT, `description` TEXT, `allowUpdate` INTEGER NOT NULL, `allowMultiple` INTEGER NOT NULL, `limitAnswers` INTEGER NOT NULL, `resultAvailability` INTEGER NOT NULL DEFAULT 0, `resultOnymous` INTEGER NOT NULL DEFAULT false, `timeOpen` INTEGER NOT NULL DEFAULT 0, `timeClose` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`id`))");
        // The column named limit is quoted with backticks like every other identifier. In
        // choiceOption, only orderNumber has a default.
        db.execSQL("CREATE TABLE IF NOT EXISTS `choiceOption` (`id` INTEGER NOT NULL, `limit` INTEGER NOT NULL, `answerCount` INTEGER NOT NULL, `text` TEXT, `checked` INTEGER NOT NULL, `disabled` INTEGER NOT NULL, `reference` INTEGER NOT NULL, `orderNumber` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `choiceResult` (`id` INTEGER NOT NULL, `text` TEXT, `answerCount` INTEGER NOT NULL, `answerLimit` INTEGER NOT NULL, `answerPercentage` REAL NOT NULL, `reference` INTEGER NOT NULL, `orderNumber` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `discussion` (`id` INTEGER NOT NULL, `name` TEXT, `discussionId` INTEGER NOT NULL, `parent` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `userName` TEXT, `userAvatar` TEXT, `subject` TEXT, `message` TEXT, `created` INTEGER NOT NULL, `modified` INTEGER NOT NULL, `lastPostUserId` INTEGER NOT NULL, `replyCount` INTEGER NOT NULL, `pinned` INTEGER NOT NULL, `forumId` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // room_master_table holds a single row with id 42. Its identity_hash is the same string
        // passed to RoomOpenHelper as the first hash. RoomOpenHelper reads this row back on later
        // opens and compares it, so the two strings must change together.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e14503e051b9cb3a7d8cbba0f6c89aec')");
      }

      // Drops the eight entity tables, then tells each registered callback that a destructive
      // migration happened. RoomOpenHelper calls this when it falls back to rebuilding the schema,
      // and createAllTables follows. room_master_table is not dropped here; its row is replaced
      // when createAllTables runs again.
      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `course`");
        db.execSQL("DROP TABLE IF EXISTS `module`");
        db.execSQL("DROP TABLE IF EXISTS `file`");
        db.execSQL("DROP TABLE IF EXISTS `downloadedFile`");
        db.execSQL("DROP TABLE IF EXISTS `choice`");
        db.execSQL("DROP TABLE IF EXISTS `choiceOption`");
        db.execSQL("DROP TABLE IF EXISTS `choiceResult`");
        db.execSQL("DROP TABLE IF EXISTS `discussion`");
        // The callback list is read into a local once, so the null check and the loop see the same
        // reference. mCallbacks is null when the builder added no callbacks.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      // Called only after createAllTables has built a fresh database. It just forwards the event
      // to each registered callback in list order.
      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      // The order of steps matters here. mDatabase is set and the invalidation tracker is bound to
      // this connection before any callback runs. A callback that reads or writes through this
      // database during onOpen therefore finds it already open and tracked.
      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      // Runs before migration steps are applied. It removes any full-text-search sync triggers
      // through DBUtil.
      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Left empty, so no extra work follows a migration.
      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      // Checks the eight tables one at a time. For each, it builds the expected TableInfo from
      // columns listed here, reads the actual TableInfo from the file with TableInfo.read, and
      // compares the two. The first table that differs ends the check with an invalid result whose
      // message shows both layouts, and later tables are not examined. A valid result comes back
      // only when all eight match.
      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final SupportSQLiteDatabase db) {
        // Each Column takes these arguments in order: name, SQL type, NOT NULL flag, position in
        // the primary key (0 when the column is not part of it), default value text, and a marker
        // for where the expectation came from. The map's initial capacity of 17 equals the number
        // of course columns put into it.
        final HashMap<String, TableInfo.Column> _columnsCourse = new HashMap<String, TableInfo.Column>(17);
        _columnsCourse.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCourse.put("enrolledUserCount", new TableInfo.Column("enrolledUserCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCourse.put("shortname", new TableInfo.Column("shortname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCourse.put("summary", new TableInfo.Column("summary", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCourse.put("format", new TableInfo.Column("format", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCourse.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCourse.put("timeStart", new TableInfo.Column("timeStart", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCourse.put("timeEnd", new TableInfo.Column("timeEnd", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCourse.put("topCategoryName", new TableInfo.Column("topCategoryName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCourse.put("categoryName", new TableInfo.Column("categoryName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCourse.put("header_filename", new TableInfo.Column("header_filename", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCourse.put("header_size", new TableInfo.Column("header_size", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCourse.put("header_url", new TableInfo.Column("header_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCourse.put("header_timeModified", new TableInfo.Column("header_timeModified", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCourse.put("header_mimetype", new TableInfo.Column("header_mimetype", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCourse.put("header_reference", new TableInfo.Column("header_reference", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCourse.put("header_orderNumber", new TableInfo.Column("header_orderNumber", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The empty foreign-key and index sets mean the expected course table has neither. The
        // same holds for every table checked below.
        final HashSet<TableInfo.ForeignKey> _foreignKeysCourse = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCourse = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCourse = new TableInfo("course", _columnsCourse, _foreignKeysCourse, _indicesCourse);
        final TableInfo _existingCourse = TableInfo.read(db, "course");
        // On a mismatch, the message gives the expected layout first and the layout found second.
        // This text is what reaches the error raised when Room refuses to use the file.
        if (!_infoCourse.equals(_existingCourse)) {
          return new RoomOpenHelper.ValidationResult(false, "course(fennobex.fynn.moodledirect.model.database.Course).\n"
                  + " Expected:\n" + _infoCourse + "\n"
                  + " Found:\n" + _existingCourse);
        }
        // For module, id has key position 1 and moduleType has position 2, in the same order as
        // PRIMARY KEY(`id`, `moduleType`) in createAllTables.
        final HashMap<String, TableInfo.Column> _columnsModule = new HashMap<String, TableInfo.Column>(11);
        _columnsModule.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsModule.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsModule.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsModule.put("instance", new TableInfo.Column("instance", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // moduleType is both NOT NULL and part of the key, so every module row must name its type.
        _columnsModule.put("moduleType", new TableInfo.Column("moduleType", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsModule.put("moduleIconUrl", new TableInfo.Column("moduleIconUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsModule.put("notAvailableReason", new TableInfo.Column("notAvailableReason", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsModule.put("available", new TableInfo.Column("available", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsModule.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsModule.put("courseId", new TableInfo.Column("courseId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsModule.put("orderNumber", new TableInfo.Column("orderNumber", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysModule = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesModule = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoModule = new TableInfo("module", _columnsModule, _foreignKeysModule, _indicesModule);
        final TableInfo _existingModule = TableInfo.read(db, "module");
        if (!_infoModule.equals(_existingModule)) {
          return new RoomOpenHelper.ValidationResult(false, "module(fennobex.fynn.moodledirect.model.database.Module).\n"
                  + " Expected:\n" + _infoModule + "\n"
                  + " Found:\n" + _existingModule);
        }
        // file expects url to be NOT NULL and to be the sole key column, while filename, mimetype
        // and reference may be null. These columns and positions match the file statement in
        // createAllTables.
        final HashMap<String, TableInfo.Column> _columnsFile = new HashMap<String, TableInfo.Column>(7);
        _columnsFile.put("filename", new TableInfo.Column("filename", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFile.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFile.put("url", new TableInfo.Column("url", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFile.put("timeModified", new TableInfo.Column("timeModified", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFile.put("mimetype", new TableInfo.Column("mimetype", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFile.put("reference", new TableInfo.Column("reference", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFile.put("orderNumber", new TableInfo.Column("orderNumber", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFile = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFile = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFile = new TableInfo("file", _columnsFile, _foreignKeysFile, _indicesFile);
        final TableInfo _existingFile = TableInfo.read(db, "file");
        if (!_infoFile.equals(_existingFile)) {
          return new RoomOpenHelper.ValidationResult(false, "file(fennobex.fynn.moodledirect.model.api.file.File).\n"
                  + " Expected:\n" + _infoFile + "\n"
                  + " Found:\n" + _existingFile);
        }
        // downloadedFile expects the seven file columns plus a nullable location, with url again
        // as its only key column. The capacity of 8 matches the eight columns put into the map.
        final HashMap<String, TableInfo.Column> _columnsDownloadedFile = new HashMap<String, TableInfo.Column>(8);
        _columnsDownloadedFile.put("location", new TableInfo.Column("location", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadedFile.put("filename", new TableInfo.Column("filename", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadedFile.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadedFile.put("url", new TableInfo.Column("url", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadedFile.put("timeModified", new TableInfo.Column("timeModified", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadedFile.put("mimetype", new TableInfo.Column("mimetype", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadedFile.put("reference", new TableInfo.Column("reference", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadedFile.put("orderNumber", new TableInfo.Column("orderNumber", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDownloadedFile = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDownloadedFile = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDownloadedFile = new TableInfo("downloadedFile", _columnsDownloadedFile, _foreignKeysDownloadedFile, _indicesDownloadedFile);
        final TableInfo _existingDownloadedFile = TableInfo.read(db, "downloadedFile");
        if (!_infoDownloadedFile.equals(_existingDownloadedFile)) {
          return new RoomOpenHelper.ValidationResult(false, "downloadedFile(fennobex.fynn.moodledirect.model.database.file.DownloadedFile).\n"
                  + " Expected:\n" + _infoDownloadedFile + "\n"
                  + " Found:\n" + _existingDownloadedFile);
        }
        // In choice, the last four columns carry the default texts "0" and "false", matching the
        // DEFAULT clauses in createAllTables. The first six columns have no default, so the fifth
        // argument is null for them.
        final HashMap<String, TableInfo.Column> _columnsChoice = new HashMap<String, TableInfo.Column>(10);
        _columnsChoice.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChoice.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChoice.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChoice.put("allowUpdate", new TableInfo.Column("allowUpdate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChoice.put("allowMultiple", new TableInfo.Column("allowMultiple", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChoice.put("limitAnswers", new TableInfo.Column("limitAnswers", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // This expected default must match `resultAvailability` DEFAULT 0 in the create statement;
        // changing either one alone breaks validation of existing files.
        _columnsChoice.put("resultAvailability", new TableInfo.Column("resultAvailability", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsChoice.put("resultOnymous", new TableInfo.Column("resultOnymous", "INTEGER", true, 0, "false", TableInfo.CREATED_FROM_ENTITY));
        _columnsChoice.put("timeOpen", new TableInfo.Column("timeOpen", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsChoice.put("timeClose", new TableInfo.Column("timeClose", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChoice = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChoice = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChoice = new TableInfo("choice", _columnsChoice, _foreignKeysChoice, _indicesChoice);
        final TableInfo _existingChoice = TableInfo.read(db, "choice");
        if (!_infoChoice.equals(_existingChoice)) {
          return new RoomOpenHelper.ValidationResult(false, "choice(fennobex.fynn.moodledirect.model.api.choice.ChoiceDetails).\n"
                  + " Expected:\n" + _infoChoice + "\n"
                  + " Found:\n" + _existingChoice);
        }
        // For choiceOption, only orderNumber has an expected default of "0". text is the only
        // column here that may be null.
        final HashMap<String, TableInfo.Column> _columnsChoiceOption = new HashMap<String, TableInfo.Column>(8);
        _columnsChoiceOption.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChoiceOption.put("limit", new TableInfo.Column("limit", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChoiceOption.put("answerCount", new TableInfo.Column("answerCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChoiceOption.put("text", new TableInfo.Column("text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChoiceOption.put("checked", new TableInfo.Column("checked", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChoiceOption.put("disabled", new TableInfo.Column("disabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChoiceOption.put("reference", new TableInfo.Column("reference", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChoiceOption.put("orderNumber", new TableInfo.Column("orderNumber", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChoiceOption = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChoiceOption = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChoiceOption = new TableInfo("choiceOption", _columnsChoiceOption, _foreignKeysChoiceOption, _indicesChoiceOption);
        final TableInfo _existingChoiceOption = TableInfo.read(db, "choiceOption");
        if (!_infoChoiceOption.equals(_existingChoiceOption)) {
          return new RoomOpenHelper.ValidationResult(false, "choiceOption(fennobex.fynn.moodledirect.model.api.choice.ChoiceOption).\n"
                  + " Expected:\n" + _infoChoiceOption + "\n"
                  + " Found:\n" + _existingChoiceOption);
        }
        // answerPercentage is the only REAL column in the whole schema; every other numeric column
        // is INTEGER.
        final HashMap<String, TableInfo.Column> _columnsChoiceResult = new HashMap<String, TableInfo.Column>(7);
        _columnsChoiceResult.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChoiceResult.put("text", new TableInfo.Column("text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChoiceResult.put("answerCount", new TableInfo.Column("answerCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChoiceResult.put("answerLimit", new TableInfo.Column("answerLimit", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChoiceResult.put("answerPercentage", new TableInfo.Column("answerPercentage", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChoiceResult.put("reference", new TableInfo.Column("reference", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChoiceResult.put("orderNumber", new TableInfo.Column("orderNumber", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChoiceResult = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChoiceResult = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChoiceResult = new TableInfo("choiceResult", _columnsChoiceResult, _foreignKeysChoiceResult, _indicesChoiceResult);
        final TableInfo _existingChoiceResult = TableInfo.read(db, "choiceResult");
        if (!_infoChoiceResult.equals(_existingChoiceResult)) {
          return new RoomOpenHelper.ValidationResult(false, "choiceResult(fennobex.fynn.moodledirect.model.api.choice.ChoiceResult).\n"
                  + " Expected:\n" + _infoChoiceResult + "\n"
                  + " Found:\n" + _existingChoiceResult);
        }
        // discussion is checked with fifteen columns, matching the map capacity. Only id is in the
        // key, so rows are unique by id whatever their forumId, discussionId or parent values.
        final HashMap<String, TableInfo.Column> _columnsDiscussion = new HashMap<String, TableInfo.Column>(15);
        _columnsDiscussion.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiscussion.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiscussion.put("discussionId", new TableInfo.Column("discussionId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiscussion.put("parent", new TableInfo.Column("parent", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiscussion.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiscussion.put("userName", new TableInfo.Column("userName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiscussion.put("userAvatar", new TableInfo.Column("userAvatar", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiscussion.put("subject", new TableInfo.Column("subject", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiscussion.put("message", new TableInfo.Column("message", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiscussion.put("created", new TableInfo.Column("created", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiscussion.put("modified", new TableInfo.Column("modified", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiscussion.put("lastPostUserId", new TableInfo.Column("lastPostUserId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiscussion.put("replyCount", new TableInfo.Column("replyCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiscussion.put("pinned", new TableInfo.Column("pinned", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiscussion.put("forumId", new TableInfo.Column("forumId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDiscussion = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDiscussion = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDiscussion = new TableInfo("discussion", _columnsDiscussion, _foreignKeysDiscussion, _indicesDiscussion);
        final TableInfo _existingDiscussion = TableInfo.read(db, "discussion");
        if (!_infoDiscussion.equals(_existingDiscussion)) {
          return new RoomOpenHelper.ValidationResult(false, "discussion(fennobex.fynn.moodledirect.model.api.forum.Discussion).\n"
                  + " Expected:\n" + _infoDiscussion + "\n"
                  + " Found:\n" + _existingDiscussion);
        }
        // This line is reached only after all eight tables compared equal, which lets
        // RoomOpenHelper finish opening the database.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "e14503e051b9cb3a7d8cbba0f6c89aec", "97f0a1044b162d200d5554da4d489e69");
    // The configuration passes config.name through unchanged. In SupportSQLiteOpenHelper a null
    // name means an in-memory database rather than a file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    // The delegate methods above are not run here. They are reached through this callback when the
    // helper opens the database.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Lists the eight tables whose writes Room watches so it can notify observers and rerun
  // observable queries. Both maps are empty because the schema declares no full-text-search shadow
  // tables and no views. A new table left out of this list would change without any observer being
  // told.
  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "course","module","file","downloadedFile","choice","choiceOption","choiceResult","discussion");
  }

  // Empties every entity table in a single transaction, then compacts the file.
  // assertNotMainThread refuses to run this on the main thread unless the builder allowed
  // main-thread queries. If any DELETE throws, setTransactionSuccessful is skipped and
  // endTransaction rolls back every deletion, so the tables are cleared together or not at all.
  // room_master_table is never touched, so the stored identity hash survives.
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    // Getting the writable database opens the file first if it is not yet open, which runs the
    // delegate callbacks above.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // A DELETE with no WHERE clause removes every row but keeps the table definition, so no
      // schema work is needed afterwards.
      _db.execSQL("DELETE FROM `course`");
      _db.execSQL("DELETE FROM `module`");
      _db.execSQL("DELETE FROM `file`");
      _db.execSQL("DELETE FROM `downloadedFile`");
      _db.execSQL("DELETE FROM `choice`");
      _db.execSQL("DELETE FROM `choiceOption`");
      _db.execSQL("DELETE FROM `choiceResult`");
      _db.execSQL("DELETE FROM `discussion`");
      super.setTransactionSuccessful();
    } finally {
      // The finally block runs whether or not the deletes succeeded, so the transaction is always
      // closed before the checkpoint.
      super.endTransaction();
      // A FULL write-ahead-log checkpoint copies logged changes back into the main database file.
      // The cursor returned by query is closed immediately because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite cannot run VACUUM inside a transaction. If the caller already had an outer
      // transaction open, endTransaction above closed only the inner one, inTransaction stays
      // true, and VACUUM is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Maps each of the nineteen DAO interfaces to the converter classes its implementation reports
  // that it needs. Room uses this map to check that every required converter was supplied to the
  // builder. The keys are the same interfaces whose instances are cached in the fields above.
  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(Core.Online.class, Core_Online_Impl.getRequiredConverters());
    _typeConvertersMap.put(Core.Offline.class, Core_Offline_Impl.getRequiredConverters());
    _typeConvertersMap.put(CourseContent.Online.class, CourseContent_Online_Impl.getRequiredConverters());
    _typeConvertersMap.put(CourseContent.Offline.class, CourseContent_Offline_Impl.getRequiredConverters());
    _typeConvertersMap.put(CommonAsset.class, CommonAsset_Impl.getRequiredConverters());
    _typeConvertersMap.put(CommonAsset.Online.class, CommonAsset_Online_Impl.getRequiredConverters());
    _typeConvertersMap.put(FileManager.class, FileManager_Impl.getRequiredConverters());
    _typeConvertersMap.put(FileManager.Online.class, FileManager_Online_Impl.getRequiredConverters());
    _typeConvertersMap.put(Zoom.class, Zoom_Impl.getRequiredConverters());
    _typeConvertersMap.put(Zoom.Online.class, Zoom_Online_Impl.getRequiredConverters());
    _typeConvertersMap.put(Page.class, Page_Impl.getRequiredConverters());
    _typeConvertersMap.put(Page.Online.class, Page_Online_Impl.getRequiredConverters());
    _typeConvertersMap.put(Choice.Online.class, Choice_Online_Impl.getRequiredConverters());
    _typeConvertersMap.put(Choice.Offline.class, Choice_Offline_Impl.getRequiredConverters());
    _typeConvertersMap.put(Forum.Online.class, Forum_Online_Impl.getRequiredConverters());
    _typeConvertersMap.put(Forum.Offline.class, Forum_Offline_Impl.getRequiredConverters());
    _typeConvertersMap.put(Assignment.Online.class, Assignment_Online_Impl.getRequiredConverters());
    _typeConvertersMap.put(Assignment.Offline.class, Assignment_Offline_Impl.getRequiredConverters());
    _typeConvertersMap.put(DatabaseCleaner.class, DatabaseCleaner_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // Returns an empty set because no auto-migration here needs a spec class, so the builder does
  // not have to supply one.
  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // Returns a list containing exactly one auto-migration. The spec map is ignored, which is
  // consistent with the empty spec set above.
  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    _autoMigrations.add(new MoodleDatabase_AutoMigration_17_18_Impl());
    return _autoMigrations;
  }

  // Uses double-checked locking. The unlocked read returns quickly once the DAO exists. Otherwise
  // the method takes the lock on this database and checks the field again. If two threads both saw
  // null, the first one builds Core_Online_Impl, and the second enters later, finds the field set
  // and returns the same object. One instance therefore serves for as long as this database object
  // lives.
  @Override
  protected Core.Online getCoreOnline() {
    if (_coreOnline != null) {
      return _coreOnline;
    } else {
      synchronized(this) {
        // This second check inside the lock is what stops racing threads from each building their
        // own instance.
        if(_coreOnline == null) {
          _coreOnline = new Core_Online_Impl(this);
        }
        return _coreOnline;
      }
    }
  }

  // Follows the same lazy pattern for the offline core DAO. All nineteen getters lock on this
  // database, so while one DAO is being built, first calls to the other getters wait for it.
  @Override
  protected Core.Offline getCoreOffline() {
    if (_coreOffline != null) {
      return _coreOffline;
    } else {
      synchronized(this) {
        if(_coreOffline == null) {
          _coreOffline = new Core_Offline_Impl(this);
        }
        return _coreOffline;
      }
    }
  }

  // Builds CourseContent_Online_Impl on first use and passes this database to its constructor.
  // Later calls skip the lock entirely.
  @Override
  protected CourseContent.Online getCourseContentOnline() {
    if (_courseContentOnline != null) {
      return _courseContentOnline;
    } else {
      synchronized(this) {
        if(_courseContentOnline == null) {
          _courseContentOnline = new CourseContent_Online_Impl(this);
        }
        return _courseContentOnline;
      }
    }
  }

  // Returns the cached offline course-content DAO, creating it under the lock only while the
  // volatile field is still null.
  @Override
  protected CourseContent.Offline getCourseContentOffline() {
    if (_courseContentOffline != null) {
      return _courseContentOffline;
    } else {
      synchronized(this) {
        if(_courseContentOffline == null) {
          _courseContentOffline = new CourseContent_Offline_Impl(this);
        }
        return _courseContentOffline;
      }
    }
  }

  // Despite the Offline in its name, this returns a CommonAsset_Impl typed as the base CommonAsset
  // interface. It is created once and then reused.
  @Override
  protected CommonAsset getCommonAssetOffline() {
    if (_commonAssetOffline != null) {
      return _commonAssetOffline;
    } else {
      synchronized(this) {
        if(_commonAssetOffline == null) {
          _commonAssetOffline = new CommonAsset_Impl(this);
        }
        return _commonAssetOffline;
      }
    }
  }

  // Builds the nested-Online common-asset DAO at most once and returns the cached object on every
  // later call.
  @Override
  protected CommonAsset.Online getCommonAssetOnline() {
    if (_commonAssetOnline != null) {
      return _commonAssetOnline;
    } else {
      synchronized(this) {
        if(_commonAssetOnline == null) {
          _commonAssetOnline = new CommonAsset_Online_Impl(this);
        }
        return _commonAssetOnline;
      }
    }
  }

  // Returns the offline file DAO, which is typed as the plain FileManager interface and backed by
  // FileManager_Impl.
  @Override
  protected FileManager getFileOffline() {
    if (_fileOffline != null) {
      return _fileOffline;
    } else {
      synchronized(this) {
        if(_fileOffline == null) {
          _fileOffline = new FileManager_Impl(this);
        }
        return _fileOffline;
      }
    }
  }

  // Returns the online file DAO. This is a separate instance from the one getFileOffline returns,
  // with its own cache field and its own first-use construction.
  @Override
  protected FileManager.Online getFileOnline() {
    if (_fileOnline != null) {
      return _fileOnline;
    } else {
      synchronized(this) {
        if(_fileOnline == null) {
          _fileOnline = new FileManager_Online_Impl(this);
        }
        return _fileOnline;
      }
    }
  }

  // Returns a Zoom_Impl typed as the base Zoom interface, built on first call and reused
  // afterwards.
  @Override
  protected Zoom getZoomOffline() {
    if (_zoomOffline != null) {
      return _zoomOffline;
    } else {
      synchronized(this) {
        if(_zoomOffline == null) {
          _zoomOffline = new Zoom_Impl(this);
        }
        return _zoomOffline;
      }
    }
  }

  // Same locking pattern for the online Zoom DAO. The volatile read outside the lock is what keeps
  // calls lock-free after the first one.
  @Override
  protected Zoom.Online getZoomOnline() {
    if (_zoomOnline != null) {
      return _zoomOnline;
    } else {
      synchronized(this) {
        if(_zoomOnline == null) {
          _zoomOnline = new Zoom_Online_Impl(this);
        }
        return _zoomOnline;
      }
    }
  }

  // Returns a Page_Impl behind the base Page interface, created lazily under this database's lock.
  @Override
  protected Page getPageOffline() {
    if (_pageOffline != null) {
      return _pageOffline;
    } else {
      synchronized(this) {
        if(_pageOffline == null) {
          _pageOffline = new Page_Impl(this);
        }
        return _pageOffline;
      }
    }
  }

  // Returns the online page DAO, built once and then shared by every caller of this database
  // instance.
  @Override
  protected Page.Online getPageOnline() {
    if (_pageOnline != null) {
      return _pageOnline;
    } else {
      synchronized(this) {
        if(_pageOnline == null) {
          _pageOnline = new Page_Online_Impl(this);
        }
        return _pageOnline;
      }
    }
  }

  // Builds Choice_Online_Impl on first use. Once the field is non-null, later callers never take
  // the lock.
  @Override
  protected Choice.Online getChoiceOnline() {
    if (_choiceOnline != null) {
      return _choiceOnline;
    } else {
      synchronized(this) {
        if(_choiceOnline == null) {
          _choiceOnline = new Choice_Online_Impl(this);
        }
        return _choiceOnline;
      }
    }
  }

  // Returns the offline choice DAO. The recheck inside the synchronized block means concurrent
  // first calls still receive one shared instance.
  @Override
  protected Choice.Offline getChoiceOffline() {
    if (_choiceOffline != null) {
      return _choiceOffline;
    } else {
      synchronized(this) {
        if(_choiceOffline == null) {
          _choiceOffline = new Choice_Offline_Impl(this);
        }
        return _choiceOffline;
      }
    }
  }

  // Same pattern for the online forum DAO, which is constructed with this database as its
  // argument.
  @Override
  protected Forum.Online getForumOnline() {
    if (_forumOnline != null) {
      return _forumOnline;
    } else {
      synchronized(this) {
        if(_forumOnline == null) {
          _forumOnline = new Forum_Online_Impl(this);
        }
        return _forumOnline;
      }
    }
  }

  // Returns the cached offline forum DAO, creating it only when the field is still null after the
  // lock is acquired.
  @Override
  protected Forum.Offline getForumOffline() {
    if (_forumOffline != null) {
      return _forumOffline;
    } else {
      synchronized(this) {
        if(_forumOffline == null) {
          _forumOffline = new Forum_Offline_Impl(this);
        }
        return _forumOffline;
      }
    }
  }

  // Builds the online assignment DAO lazily. It is cached in _assignmentOnline, the first of the
  // fields declared at the top of the class.
  @Override
  protected Assignment.Online getAssignmentOnline() {
    if (_assignmentOnline != null) {
      return _assignmentOnline;
    } else {
      synchronized(this) {
        if(_assignmentOnline == null) {
          _assignmentOnline = new Assignment_Online_Impl(this);
        }
        return _assignmentOnline;
      }
    }
  }

  // Returns the offline assignment DAO through the same double-checked pattern that every other
  // getter here uses.
  @Override
  protected Assignment.Offline getAssignmentOffline() {
    if (_assignmentOffline != null) {
      return _assignmentOffline;
    } else {
      synchronized(this) {
        if(_assignmentOffline == null) {
          _assignmentOffline = new Assignment_Offline_Impl(this);
        }
        return _assignmentOffline;
      }
    }
  }

  // Public entry point for the DatabaseCleaner, built once from DatabaseCleaner_Impl on the same
  // lock as the other DAOs. DatabaseCleaner is also a key in getRequiredTypeConverters, so its
  // converters are checked along with the rest.
  @Override
  public DatabaseCleaner getCleaner() {
    if (_databaseCleaner != null) {
      return _databaseCleaner;
    } else {
      synchronized(this) {
        if(_databaseCleaner == null) {
          _databaseCleaner = new DatabaseCleaner_Impl(this);
        }
        return _databaseCleaner;
      }
    }
  }
}
