/*
 * Reads a cached choice activity back from the local Room database: its details row, its options,
 * its results and the files attached to it. Each query method binds the choice id and runs one
 * SELECT. It copies every cursor row into a new model object, then closes the cursor and returns
 * the pooled query in a finally block. The public two-argument getChoiceDetails runs the
 * superclass version inside one transaction. The protected single-table readers open no
 * transaction of their own, so when called on the same thread they run inside whatever transaction
 * is already open.
 */
package fennobex.fynn.moodledirect.module;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import fennobex.fynn.moodledirect.model.api.choice.ChoiceDetails;
import fennobex.fynn.moodledirect.model.api.choice.ChoiceOption;
import fennobex.fynn.moodledirect.model.api.choice.ChoiceResult;
import fennobex.fynn.moodledirect.model.api.file.File;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class Choice_Offline_Impl extends Choice.Offline {
  // Room database that every query here runs against; the transaction opened by
  // getChoiceDetails(int, int) is also begun and ended on it.
  private final RoomDatabase __db;

  public Choice_Offline_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  // Wraps the superclass lookup in one transaction. Success is marked only after the superclass
  // returns, so endTransaction in the finally block commits in that case and rolls back if it
  // threw. Whatever the superclass returns, null included, is passed through unchanged.
  @Nullable
  @Override
  public ChoiceDetails getChoiceDetails(final int choiceId, final int courseId) {
    __db.beginTransaction();
    try {
      ChoiceDetails _result = super.getChoiceDetails(choiceId, courseId);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Loads the choice row whose id equals choiceId, or returns null when no row matches. Only the
  // first row of the cursor is read; any further matching rows are ignored.
  @Nullable
  @Override
  protected ChoiceDetails getChoiceDetails(final int choiceId) {
    final String _sql = "SELECT * FROM choice WHERE id == ?";
    // Takes a query object sized for one argument from Room's pool; the finally block hands it
    // back with release.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, choiceId);
    // Room's guard that throws if this blocking query is issued while a suspending transaction is
    // active.
    __db.assertNotSuspendingTransaction();
    // false means the cursor is used directly instead of being copied into memory first; null
    // means no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before any row is read. A missing column
      // throws IllegalArgumentException, so these names must match the table's columns.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfAllowUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "allowUpdate");
      final int _cursorIndexOfAllowMultiple = CursorUtil.getColumnIndexOrThrow(_cursor, "allowMultiple");
      final int _cursorIndexOfLimitAnswers = CursorUtil.getColumnIndexOrThrow(_cursor, "limitAnswers");
      final int _cursorIndexOfResultAvailability = CursorUtil.getColumnIndexOrThrow(_cursor, "resultAvailability");
      final int _cursorIndexOfResultOnymous = CursorUtil.getColumnIndexOrThrow(_cursor, "resultOnymous");
      final int _cursorIndexOfTimeOpen = CursorUtil.getColumnIndexOrThrow(_cursor, "timeOpen");
      final int _cursorIndexOfTimeClose = CursorUtil.getColumnIndexOrThrow(_cursor, "timeClose");
      final ChoiceDetails _result;
      if(_cursor.moveToFirst()) {
        _result = new ChoiceDetails();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        // Text columns keep SQL NULL as a Java null instead of reading it as a string.
        if (_cursor.isNull(_cursorIndexOfName)) {
          _result.name = null;
        } else {
          _result.name = _cursor.getString(_cursorIndexOfName);
        }
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _result.description = null;
        } else {
          _result.description = _cursor.getString(_cursorIndexOfDescription);
        }
        // Booleans are stored as integers: any nonzero value reads as true and 0 as false,
        // matching the 1 or 0 that the online insert adapter writes.
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfAllowUpdate);
        _result.allowUpdate = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfAllowMultiple);
        _result.allowMultiple = _tmp_1 != 0;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfLimitAnswers);
        _result.limitAnswers = _tmp_2 != 0;
        _result.resultAvailability = _cursor.getInt(_cursorIndexOfResultAvailability);
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfResultOnymous);
        _result.resultOnymous = _tmp_3 != 0;
        // The open and close times are read as longs, so values beyond the int range come back
        // intact.
        _result.timeOpen = _cursor.getLong(_cursorIndexOfTimeOpen);
        _result.timeClose = _cursor.getLong(_cursorIndexOfTimeClose);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query both run even when a column lookup or read
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns every option whose reference equals choiceId, sorted by orderNumber ascending. An
  // unknown choice gives an empty list, never null.
  @NonNull
  @Override
  protected List<ChoiceOption> getChoiceOptions(final int choiceId) {
    final String _sql = "SELECT * FROM choiceOption WHERE reference = ? ORDER BY orderNumber ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, choiceId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "limit");
      final int _cursorIndexOfAnswerCount = CursorUtil.getColumnIndexOrThrow(_cursor, "answerCount");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
      final int _cursorIndexOfChecked = CursorUtil.getColumnIndexOrThrow(_cursor, "checked");
      final int _cursorIndexOfDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "disabled");
      final int _cursorIndexOfReference = CursorUtil.getColumnIndexOrThrow(_cursor, "reference");
      final int _cursorIndexOfOrderNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "orderNumber");
      // The list is presized to the cursor's row count, so adding the rows never makes it grow.
      final List<ChoiceOption> _result = new ArrayList<ChoiceOption>(_cursor.getCount());
      // The cursor starts before the first row, so the first moveToNext lands on row one and the
      // loop ends after the last row.
      while(_cursor.moveToNext()) {
        final ChoiceOption _item;
        _item = new ChoiceOption();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.limit = _cursor.getInt(_cursorIndexOfLimit);
        _item.answerCount = _cursor.getInt(_cursorIndexOfAnswerCount);
        if (_cursor.isNull(_cursorIndexOfText)) {
          _item.text = null;
        } else {
          _item.text = _cursor.getString(_cursorIndexOfText);
        }
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfChecked);
        // The checked and disabled flags are stored as 1 or 0; any nonzero value reads as true.
        _item.checked = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfDisabled);
        _item.disabled = _tmp_1 != 0;
        _item.reference = _cursor.getInt(_cursorIndexOfReference);
        _item.orderNumber = _cursor.getInt(_cursorIndexOfOrderNumber);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the stored results for choiceId, sorted by orderNumber ascending, or an empty list
  // when there are none. Unlike the other readers it is public and can be called directly.
  @NonNull
  @Override
  public List<ChoiceResult> getChoiceResults(final int choiceId) {
    final String _sql = "SELECT * FROM choiceResult WHERE reference = ? ORDER BY orderNumber ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, choiceId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
      final int _cursorIndexOfAnswerCount = CursorUtil.getColumnIndexOrThrow(_cursor, "answerCount");
      final int _cursorIndexOfAnswerLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "answerLimit");
      final int _cursorIndexOfAnswerPercentage = CursorUtil.getColumnIndexOrThrow(_cursor, "answerPercentage");
      final int _cursorIndexOfReference = CursorUtil.getColumnIndexOrThrow(_cursor, "reference");
      final int _cursorIndexOfOrderNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "orderNumber");
      final List<ChoiceResult> _result = new ArrayList<ChoiceResult>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChoiceResult _item;
        _item = new ChoiceResult();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfText)) {
          _item.text = null;
        } else {
          _item.text = _cursor.getString(_cursorIndexOfText);
        }
        _item.answerCount = _cursor.getInt(_cursorIndexOfAnswerCount);
        _item.answerLimit = _cursor.getInt(_cursorIndexOfAnswerLimit);
        // The percentage column is read as a double, so fractional values are kept.
        _item.answerPercentage = _cursor.getDouble(_cursorIndexOfAnswerPercentage);
        _item.reference = _cursor.getInt(_cursorIndexOfReference);
        _item.orderNumber = _cursor.getInt(_cursorIndexOfOrderNumber);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the files stored for this choice, sorted by orderNumber ascending, or an empty list
  // when there are none.
  @NonNull
  @Override
  protected List<File> getFilesForChoiceDetails(final int choiceId) {
    // The reference column holds text. SQLite's || joins the literal prefix with the bound id, so
    // choiceId 42 matches rows whose reference is 'choice42'.
    final String _sql = "SELECT * FROM file WHERE reference = 'choice' || ? ORDER BY orderNumber ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, choiceId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfTimeModified = CursorUtil.getColumnIndexOrThrow(_cursor, "timeModified");
      final int _cursorIndexOfMimetype = CursorUtil.getColumnIndexOrThrow(_cursor, "mimetype");
      final int _cursorIndexOfReference = CursorUtil.getColumnIndexOrThrow(_cursor, "reference");
      final int _cursorIndexOfOrderNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "orderNumber");
      final List<File> _result = new ArrayList<File>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final File _item;
        _item = new File();
        if (_cursor.isNull(_cursorIndexOfFilename)) {
          _item.filename = null;
        } else {
          _item.filename = _cursor.getString(_cursorIndexOfFilename);
        }
        // The size is read as an int.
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
        // The reference is read back as the joined text, for example 'choice42', not as the bare
        // id.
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

  // Returns an empty list because every column here maps to a primitive or a String, so no type
  // converters are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
