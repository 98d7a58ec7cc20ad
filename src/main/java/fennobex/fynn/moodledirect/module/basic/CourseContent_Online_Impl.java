/*
 * Writes course modules and their files into the local SQLite database through Room, replacing
 * stored rows on key conflicts. Two insertion adapters turn Module and File objects into INSERT OR
 * REPLACE statements with positional bindings. Two shared statements delete a course's files and
 * modules. Each write method runs inside a transaction on the shared RoomDatabase. setCourseData
 * wraps the inherited logic in one outer transaction, so any inserts and deletes it issues commit
 * or roll back together.
 */
package fennobex.fynn.moodledirect.module.basic;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import fennobex.fynn.moodledirect.model.api.file.File;
import fennobex.fynn.moodledirect.model.database.Module;

import java.util.Collections;
import java.util.List;

public final class CourseContent_Online_Impl extends CourseContent.Online {
  private final RoomDatabase db;

  /**
   * Binds the eleven Module columns in exactly the order its SQL lists them. Changing that column
   * list means renumbering every bind index to match.
   */
  private final EntityInsertionAdapter<Module> moduleInsertionAdapter;

  private final EntityInsertionAdapter<File> fileInsertionAdapter;

  private final SharedSQLiteStatement deleteFilesForCourseStatement;

  private final SharedSQLiteStatement deleteModulesForCourseStatement;

  public CourseContent_Online_Impl(RoomDatabase db) {
    this.db = db;
    this.moduleInsertionAdapter = new EntityInsertionAdapter<Module>(db) {
      @Override
      public String createQuery() {
        // OR REPLACE means an incoming row that clashes with a stored row on a key replaces it
        // instead of failing the insert.
        return "INSERT OR REPLACE INTO `module` (`id`,`url`,`name`,`instance`,`moduleType`,`moduleIconUrl`,`notAvailableReason`,`available`,`description`,`courseId`,`orderNumber`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Module value) {
        stmt.bindLong(1, value.id);
        if (value.url == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.url);
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        stmt.bindLong(4, value.instance);
        if (value.moduleType == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.moduleType);
        }
        if (value.moduleIconUrl == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.moduleIconUrl);
        }
        if (value.notAvailableReason == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.notAvailableReason);
        }
        final int _tmp;
        // Stored as 1 for true and 0 for false, which is the encoding the offline reader turns
        // back into a boolean.
        _tmp = value.available ? 1 : 0;
        stmt.bindLong(8, _tmp);
        if (value.description == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.description);
        }
        stmt.bindLong(10, value.courseId);
        stmt.bindLong(11, value.orderNumber);
      }
    };
    // Follows the same pattern for File. Its seven columns are bound in the order of the column
    // list in createQuery.
    this.fileInsertionAdapter = new EntityInsertionAdapter<File>(db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `file` (`filename`,`size`,`url`,`timeModified`,`mimetype`,`reference`,`orderNumber`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, File value) {
        if (value.filename == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.filename);
        }
        stmt.bindLong(2, value.size);
        if (value.url == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.url);
        }
        stmt.bindLong(4, value.timeModified);
        if (value.mimetype == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.mimetype);
        }
        if (value.reference == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.reference);
        }
        stmt.bindLong(7, value.orderNumber);
      }
    };
    this.deleteFilesForCourseStatement = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        // Files are found through the course's module ids. This statement must therefore run while
        // those modules still exist, because after deleteModulesForCourse the subquery matches
        // nothing and the files are kept.
        final String _query = "DELETE FROM file WHERE reference IN (SELECT id FROM module WHERE courseId = ?)";
        return _query;
      }
    };
    this.deleteModulesForCourseStatement = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM module WHERE courseId = ?";
        return _query;
      }
    };
  }

  /**
   * Inserts all modules, then all files, in one transaction. If any file insert throws, this
   * call's module rows are rolled back as well. Empty lists insert nothing.
   */
  @Override
  protected void insert(final List<Module> modules, final List<File> files) {
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      this.moduleInsertionAdapter.insert(modules);
      this.fileInsertionAdapter.insert(files);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  /**
   * Gives the inherited setCourseData one transaction, so a failure anywhere inside it undoes that
   * call's earlier deletes and inserts.
   */
  @Override
  protected void setCourseData(final List<Module> modules,
      final List<File> files, final int courseId) {
    this.db.beginTransaction();
    try {
      super.setCourseData(modules, files, courseId);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  protected void deleteFilesForCourse(final int courseId) {
    this.db.assertNotSuspendingTransaction();
    // The shared statement is compiled once and reused. It must be handed back with release, which
    // the finally block does even if the delete throws.
    final SupportSQLiteStatement _stmt = this.deleteFilesForCourseStatement.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, courseId);
    this.db.beginTransaction();
    try {
      // Executes inside its own transaction. When called from setCourseData, this nests within the
      // outer transaction.
      _stmt.executeUpdateDelete();
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
      this.deleteFilesForCourseStatement.release(_stmt);
    }
  }

  /**
   * Removes every module row of the course. Call deleteFilesForCourse first, because that query
   * locates files through these rows.
   */
  @Override
  protected void deleteModulesForCourse(final int courseId) {
    this.db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = this.deleteModulesForCourseStatement.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, courseId);
    this.db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
      this.deleteModulesForCourseStatement.release(_stmt);
    }
  }

  /**
   * No type converters are needed, since every bound value is an integer or a string.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
