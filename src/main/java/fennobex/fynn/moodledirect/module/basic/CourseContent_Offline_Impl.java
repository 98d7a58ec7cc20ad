/*
 * Loads a course's modules and their files from the local SQLite database through Room.
 * getCourseModules and getModule wrap the inherited CourseContent.Offline logic in one database
 * transaction each, and commit only when that logic returns normally. The three protected query
 * methods each follow the same pattern. They bind their arguments into a pooled RoomSQLiteQuery,
 * run it on the shared RoomDatabase, and copy result rows column by column onto Module or File
 * objects. In every case the cursor is closed and the statement returned to the pool, even if
 * mapping throws.
 */
package fennobex.fynn.moodledirect.module.basic;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import fennobex.fynn.moodledirect.model.ResourceType;
import fennobex.fynn.moodledirect.model.api.file.File;
import fennobex.fynn.moodledirect.model.database.Module;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds only the database handle, and every query and transaction below goes through it, so these
 * reads share that database's connection and transaction state.
 */
public final class CourseContent_Offline_Impl extends CourseContent.Offline {
  private final RoomDatabase db;

  public CourseContent_Offline_Impl(RoomDatabase db) {
    this.db = db;
  }

  /**
   * Runs the inherited getCourseModules inside a transaction, so any queries it issues on this
   * database see one consistent state. If it throws, setTransactionSuccessful is skipped and
   * endTransaction rolls the transaction back. The returned list is whatever the superclass
   * produced.
   */
  @NonNull
  @SuppressWarnings("unchecked")
  public List<Module> getCourseModules(final int courseId) {
    this.db.beginTransaction();
    try {
      List<Module> _result = super.getCourseModules(courseId);
      this.db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on both success and exception, so the transaction opened above is never left open on
      // this thread.
      this.db.endTransaction();
    }
  }

  /**
   * Uses the same transaction wrapping as getCourseModules. An IOException from the superclass
   * reaches the caller after the transaction has been ended without being marked successful.
   */
  @NonNull
  @SuppressWarnings("unchecked")
  public Module getModule(final int instance,
      @NonNull final ResourceType resourceType) throws IOException {
    this.db.beginTransaction();
    try {
      Module _result = super.getModule(instance, resourceType);
      this.db.setTransactionSuccessful();
      return _result;
    } finally {
      this.db.endTransaction();
    }
  }

  /**
   * Returns every module row whose courseId matches, sorted by orderNumber ascending. A course
   * with no stored modules gives an empty list, not null. Most fields are assigned directly, and
   * only name goes through its setter.
   */
  @NonNull
  @SuppressWarnings("unchecked")
  protected List<Module> getModules(final int courseId) {
    final String _sql = "SELECT * FROM module WHERE courseId = ? ORDER BY orderNumber ASC";
    // The statement comes from Room's shared pool, sized for one argument. It must be released in
    // the finally block and not touched after that.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // SQLite placeholders are numbered from 1, so courseId fills the single question mark.
    int _argIndex = 1;
    _statement.bindLong(_argIndex, courseId);
    // Throws if this blocking query is called while a suspending Room transaction is in progress.
    this.db.assertNotSuspendingTransaction();
    // false asks Room not to copy the cursor into memory, and null means no cancellation signal is
    // attached.
    final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
    try {
      // Column positions are looked up once, before the loop. A missing column makes
      // getColumnIndexOrThrow throw rather than letting a field be read from the wrong position.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfInstance = CursorUtil.getColumnIndexOrThrow(_cursor, "instance");
      final int _cursorIndexOfModuleType = CursorUtil.getColumnIndexOrThrow(_cursor, "moduleType");
      final int _cursorIndexOfModuleIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "moduleIconUrl");
      final int _cursorIndexOfNotAvailableReason = CursorUtil.getColumnIndexOrThrow(_cursor, "notAvailableReason");
      final int _cursorIndexOfAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "available");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
      final int _cursorIndexOfOrderNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "orderNumber");
      // Presized to the row count, so adding rows never triggers a resize.
      final List<Module> _result =
          new ArrayList<Module>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Module _item;
        _item = new Module();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        // Each nullable text column is checked with isNull first, so a SQL NULL becomes a Java
        // null instead of being read as a string.
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _item.url = null;
        } else {
          _item.url = _cursor.getString(_cursorIndexOfUrl);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        // name is set through setName rather than a field assignment, so whatever that setter does
        // also applies to rows loaded here.
        _item.setName(_tmpName);
        _item.instance = _cursor.getInt(_cursorIndexOfInstance);
        if (_cursor.isNull(_cursorIndexOfModuleType)) {
          _item.moduleType = null;
        } else {
          _item.moduleType = _cursor.getString(_cursorIndexOfModuleType);
        }
        if (_cursor.isNull(_cursorIndexOfModuleIconUrl)) {
          _item.moduleIconUrl = null;
        } else {
          _item.moduleIconUrl = _cursor.getString(_cursorIndexOfModuleIconUrl);
        }
        if (_cursor.isNull(_cursorIndexOfNotAvailableReason)) {
          _item.notAvailableReason = null;
        } else {
          _item.notAvailableReason = _cursor.getString(_cursorIndexOfNotAvailableReason);
        }
        final int _tmp;
        // available is stored as an integer. 0 becomes false and any other value, such as 1,
        // becomes true.
        _tmp = _cursor.getInt(_cursorIndexOfAvailable);
        _item.available = _tmp != 0;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _item.description = null;
        } else {
          _item.description = _cursor.getString(_cursorIndexOfDescription);
        }
        _item.courseId = _cursor.getInt(_cursorIndexOfCourseId);
        _item.orderNumber = _cursor.getInt(_cursorIndexOfOrderNumber);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Both cleanup steps run even if a column lookup or row mapping throws. The cursor is closed
      // first, then the statement goes back to the pool.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the file rows whose reference column equals moduleId, in ascending orderNumber order,
   * or an empty list when none match.
   */
  @NonNull
  @SuppressWarnings("unchecked")
  protected List<File> getFiles(final int moduleId) {
    final String _sql = "SELECT * FROM file WHERE reference = ? ORDER BY orderNumber ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, moduleId);
    this.db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
    try {
      final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfTimeModified = CursorUtil.getColumnIndexOrThrow(_cursor, "timeModified");
      final int _cursorIndexOfMimetype = CursorUtil.getColumnIndexOrThrow(_cursor, "mimetype");
      final int _cursorIndexOfReference = CursorUtil.getColumnIndexOrThrow(_cursor, "reference");
      final int _cursorIndexOfOrderNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "orderNumber");
      final List<File> _result = new ArrayList<File>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final File _item;
        _item = new File();
        if (_cursor.isNull(_cursorIndexOfFilename)) {
          _item.filename = null;
        } else {
          _item.filename = _cursor.getString(_cursorIndexOfFilename);
        }
        // size and timeModified are read as plain numbers with no null check, unlike the text
        // columns around them.
        _item.size = _cursor.getInt(_cursorIndexOfSize);
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _item.url = null;
        } else {
          _item.url = _cursor.getString(_cursorIndexOfUrl);
        }
        _item.timeModified = _cursor.getLong(_cursorIndexOfTimeModified);
        if (_cursor.isNull(_cursorIndexOfMimetype)) {
          _item.mimetype = null;
        } else {
          _item.mimetype = _cursor.getString(_cursorIndexOfMimetype);
        }
        if (_cursor.isNull(_cursorIndexOfReference)) {
          _item.reference = null;
        } else {
          _item.reference = _cursor.getString(_cursorIndexOfReference);
        }
        _item.orderNumber = _cursor.getInt(_cursorIndexOfOrderNumber);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up one module by its instance number and moduleType string, and returns null when no row
   * matches. If several rows match, only the first row the cursor yields is mapped, and no ORDER
   * BY decides which one that is.
   */
  @Nullable
  @SuppressWarnings("unchecked")
  protected Module getModuleByInstance(final int instance,
      @Nullable final String resourceType) {
    final String _sql = "SELECT * FROM module WHERE instance = ? AND moduleType = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, instance);
    _argIndex = 2;
    // A null resourceType is bound as SQL NULL. Because moduleType = NULL is never true in SQL,
    // such a call always returns null.
    if (resourceType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, resourceType);
    }
    this.db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfInstance = CursorUtil.getColumnIndexOrThrow(_cursor, "instance");
      final int _cursorIndexOfModuleType = CursorUtil.getColumnIndexOrThrow(_cursor, "moduleType");
      final int _cursorIndexOfModuleIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "moduleIconUrl");
      final int _cursorIndexOfNotAvailableReason = CursorUtil.getColumnIndexOrThrow(_cursor, "notAvailableReason");
      final int _cursorIndexOfAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "available");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
      final int _cursorIndexOfOrderNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "orderNumber");
      final Module _result;
      // moveToFirst is false only on an empty result, which is the single path to the null return.
      if(_cursor.moveToFirst()) {
        _result = new Module();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _result.url = null;
        } else {
          _result.url = _cursor.getString(_cursorIndexOfUrl);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _result.setName(_tmpName);
        _result.instance = _cursor.getInt(_cursorIndexOfInstance);
        if (_cursor.isNull(_cursorIndexOfModuleType)) {
          _result.moduleType = null;
        } else {
          _result.moduleType = _cursor.getString(_cursorIndexOfModuleType);
        }
        if (_cursor.isNull(_cursorIndexOfModuleIconUrl)) {
          _result.moduleIconUrl = null;
        } else {
          _result.moduleIconUrl = _cursor.getString(_cursorIndexOfModuleIconUrl);
        }
        if (_cursor.isNull(_cursorIndexOfNotAvailableReason)) {
          _result.notAvailableReason = null;
        } else {
          _result.notAvailableReason = _cursor.getString(_cursorIndexOfNotAvailableReason);
        }
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfAvailable);
        _result.available = _tmp != 0;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _result.description = null;
        } else {
          _result.description = _cursor.getString(_cursorIndexOfDescription);
        }
        _result.courseId = _cursor.getInt(_cursorIndexOfCourseId);
        _result.orderNumber = _cursor.getInt(_cursorIndexOfOrderNumber);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * No type converters are needed, since every mapped column is an integer or text value.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
