/*
 * Reads a choice and its options, results and attached files back from the local Room database.
 * Each query method binds the choice id into a pooled RoomSQLiteQuery and looks up column indices
 * by name. It then maps every cursor row onto a model object, and closes the cursor and releases
 * the query in a finally block. The two-argument getChoiceDetails runs the superclass logic inside
 * one transaction, so any of the query methods here that it calls read within that transaction.
 * The only state kept between calls is the database handle.
 */
package fennobex.fynn.moodledirect.module;

import android.database.Cursor;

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

@SuppressWarnings("unchecked")
public final class ChoiceOffline_Impl extends Choice.Offline {
  /**
   * Database handle passed in by the constructor; every query and transaction in this class runs
   * on it.
   */
  private final RoomDatabase __db;

  public ChoiceOffline_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  /**
   * No type converters are needed: every column is read as an int, long, double or String, and
   * booleans are read from integers.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public ChoiceDetails getChoiceDetails(final int choiceId, final int courseId) {
    // setTransactionSuccessful is reached only if the superclass returns normally, so an exception
    // makes endTransaction in finally roll the transaction back instead of committing.
    __db.beginTransaction();
    try {
      ChoiceDetails _result = super.getChoiceDetails(choiceId, courseId);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  protected ChoiceDetails getChoiceDetails(final int choiceId) {
    // "==" is plain equality in SQLite; the statement has one parameter, bound to the choice id
    // below.
    final String _sql = "SELECT * FROM choice WHERE id == ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, choiceId);
    // Throws if a suspending caller already holds a Room transaction on this thread, since this
    // blocking query must not run inside it.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indices are resolved once by column name before any row is read; getColumnIndexOrThrow
      // throws if the table lacks a column, so a schema without timeClose fails here rather than
      // returning half-filled objects.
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
      // Only the first matching row is read; when no row matches, the method returns null rather
      // than throwing, so callers must handle a missing choice.
      if(_cursor.moveToFirst()) {
        _result = new ChoiceDetails();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        // SQL NULL is checked explicitly so a missing name or description stays null in the model.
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
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfAllowUpdate);
        // Booleans are stored as integers and any non-zero value reads as true: 1 gives true, 0
        // gives false, 2 would also give true.
        _result.allowUpdate = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfAllowMultiple);
        _result.allowMultiple = _tmp_1 != 0;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfLimitAnswers);
        _result.limitAnswers = _tmp_2 != 0;
        // resultAvailability is kept as the raw stored integer with no mapping.
        _result.resultAvailability = _cursor.getInt(_cursorIndexOfResultAvailability);
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfResultOnymous);
        _result.resultOnymous = _tmp_3 != 0;
        // The two times are read as longs, matching the bindLong calls that store them.
        _result.timeOpen = _cursor.getLong(_cursorIndexOfTimeOpen);
        _result.timeClose = _cursor.getLong(_cursorIndexOfTimeClose);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and returning the query to its pool happen on every path, including
      // when a column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  protected List<ChoiceOption> getChoiceOptions(final int choiceId) {
    // Options are linked to a choice by their integer reference column and come back in ascending
    // orderNumber.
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
      // The list is sized to the row count; an unknown choice id yields an empty list, never null.
      final List<ChoiceOption> _result = new ArrayList<ChoiceOption>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row exactly once.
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
        // checked is stored as 0 or 1; any non-zero value reads as true.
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

  @Override
  public List<ChoiceResult> getChoiceResults(final int choiceId) {
    // Uses the same reference and orderNumber scheme as the options query, applied to the
    // choiceResult table.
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
        // answerPercentage is the only floating-point column here and is read with getDouble.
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

  @Override
  protected List<File> getFilesForChoiceDetails(final int choiceId) {
    // Files of a choice are referenced as "choice" followed by the choice id
    final String _sql = "SELECT * FROM file WHERE reference = 'choice' || ? ORDER BY orderNumber ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is bound as a number and SQLite's || turns it into text, so for choiceId 42 the
    // reference compared is 'choice42'.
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
        // size is read as an int.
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
        // Unlike choiceOption and choiceResult, the file table stores reference as nullable text.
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
}
