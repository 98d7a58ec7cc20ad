/*
 * Writes choice data into the local Room database and changes which options of a choice are marked
 * checked. The constructor builds one insertion adapter per table, each pairing an INSERT OR
 * REPLACE statement with a bind method that maps model fields to numbered parameters. It also
 * builds a shared UPDATE statement that clears checks. Each insert method stores a whole list
 * inside one transaction. getChoiceDetails and setChosenOptions run the superclass logic inside an
 * outer transaction, so any of the methods here that it calls join it, and their writes commit
 * together or are rolled back together.
 */
package fennobex.fynn.moodledirect.module;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import fennobex.fynn.moodledirect.model.api.choice.ChoiceDetails;
import fennobex.fynn.moodledirect.model.api.choice.ChoiceOption;
import fennobex.fynn.moodledirect.model.api.choice.ChoiceResult;
import fennobex.fynn.moodledirect.model.api.file.File;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class ChoiceOnline_Impl extends Choice.Online {
  private final RoomDatabase __db;

  /**
   * Each adapter reuses one compiled INSERT statement for every row of the list it is given.
   */
  private final EntityInsertionAdapter<ChoiceDetails> __insertionAdapterOfChoiceDetails;

  private final EntityInsertionAdapter<File> __insertionAdapterOfFile;

  private final EntityInsertionAdapter<ChoiceOption> __insertionAdapterOfChoiceOption;

  private final EntityInsertionAdapter<ChoiceResult> __insertionAdapterOfChoiceResult;

  /**
   * Compiled once and shared; each use acquires it and releases it again in a finally block.
   */
  private final SharedSQLiteStatement __preparedStmtOfResetCheckedOptions;

  public ChoiceOnline_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChoiceDetails = new EntityInsertionAdapter<ChoiceDetails>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE deletes any existing row that breaks a uniqueness constraint and stores the
        // new one, so saving the same choice again overwrites it instead of failing.
        return "INSERT OR REPLACE INTO `choice` (`id`,`name`,`description`,`allowUpdate`,`allowMultiple`,`limitAnswers`,`resultAvailability`,`resultOnymous`,`timeOpen`,`timeClose`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChoiceDetails value) {
        // Parameter indices are 1-based and follow the column order in createQuery; changing one
        // without the other stores fields in the wrong columns.
        stmt.bindLong(1, value.id);
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        if (value.description == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.description);
        }
        final int _tmp;
        // Stored as 1 or 0, matching the "!= 0" test used when reading.
        _tmp = value.allowUpdate ? 1 : 0;
        stmt.bindLong(4, _tmp);
        final int _tmp_1;
        _tmp_1 = value.allowMultiple ? 1 : 0;
        stmt.bindLong(5, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.limitAnswers ? 1 : 0;
        stmt.bindLong(6, _tmp_2);
        stmt.bindLong(7, value.resultAvailability);
        final int _tmp_3;
        _tmp_3 = value.resultOnymous ? 1 : 0;
        stmt.bindLong(8, _tmp_3);
        stmt.bindLong(9, value.timeOpen);
        stmt.bindLong(10, value.timeClose);
      }
    };
    this.__insertionAdapterOfFile = new EntityInsertionAdapter<File>(__db) {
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
          // For the offline file query to find a row, reference must be 'choice' joined to the
          // choice id, for example 'choice42'.
          stmt.bindString(6, value.reference);
        }
        stmt.bindLong(7, value.orderNumber);
      }
    };
    this.__insertionAdapterOfChoiceOption = new EntityInsertionAdapter<ChoiceOption>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `choiceOption` (`id`,`limit`,`answerCount`,`text`,`checked`,`disabled`,`reference`,`orderNumber`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChoiceOption value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.limit);
        stmt.bindLong(3, value.answerCount);
        if (value.text == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.text);
        }
        final int _tmp;
        // checked is written as 1 or 0; setChosenByIds and resetCheckedOptions later change only
        // this column.
        _tmp = value.checked ? 1 : 0;
        stmt.bindLong(5, _tmp);
        final int _tmp_1;
        _tmp_1 = value.disabled ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        stmt.bindLong(7, value.reference);
        stmt.bindLong(8, value.orderNumber);
      }
    };
    this.__insertionAdapterOfChoiceResult = new EntityInsertionAdapter<ChoiceResult>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `choiceResult` (`id`,`text`,`answerCount`,`answerLimit`,`answerPercentage`,`reference`,`orderNumber`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChoiceResult value) {
        stmt.bindLong(1, value.id);
        if (value.text == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.text);
        }
        stmt.bindLong(3, value.answerCount);
        stmt.bindLong(4, value.answerLimit);
        stmt.bindDouble(5, value.answerPercentage);
        stmt.bindLong(6, value.reference);
        stmt.bindLong(7, value.orderNumber);
      }
    };
    this.__preparedStmtOfResetCheckedOptions = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Clears the checks on all options of one choice at once; setChosenByIds only sets checked
        // = 1 and never clears it.
        final String _query = "UPDATE choiceOption SET checked = 0 WHERE reference = ?";
        return _query;
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  protected void insertChoiceDetails(final List<ChoiceDetails> data) {
    __db.assertNotSuspendingTransaction();
    // The whole list is inserted in one transaction, so either every row is stored or none is; an
    // empty list commits nothing.
    __db.beginTransaction();
    try {
      __insertionAdapterOfChoiceDetails.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  protected void insertFiles(final List<File> data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfFile.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  protected void insertChoiceOptions(final List<ChoiceOption> data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfChoiceOption.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  protected void insertChoiceResults(final List<ChoiceResult> data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfChoiceResult.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public ChoiceDetails getChoiceDetails(final int choiceId, final int courseId) throws IOException {
    // An exception from the superclass leaves the transaction unmarked, so endTransaction rolls
    // back every write made during the call.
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
  public Void setChosenOptions(final int choiceId, final List<Integer> chosenOptionIds) throws IOException {
    // Wrapping the call in a transaction lets the reset and mark steps take effect together; a
    // failure between them leaves the previous checks in place.
    __db.beginTransaction();
    try {
      Void _result = super.setChosenOptions(choiceId, chosenOptionIds);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  protected void resetCheckedOptions(final int choiceId) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction opens and is released in finally, so
    // it goes back to the adapter even when the update throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfResetCheckedOptions.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, choiceId);
    __db.beginTransaction();
    try {
      // The count of changed rows is ignored; a choice with no options updates zero rows without
      // error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfResetCheckedOptions.release(_stmt);
    }
  }

  @Override
  protected void setChosenByIds(final List<Integer> ids) {
    __db.assertNotSuspendingTransaction();
    // The SQL is built on each call because the IN list length depends on the input: ids [3, 7, 9]
    // give "IN (?,?,?)" with 3, 7 and 9 bound to parameters 1 to 3.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("UPDATE choiceOption SET checked = 1 WHERE id IN (");
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiled fresh for each call instead of shared, since the statement text changes with the
    // number of ids.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Integer _item : ids) {
      // A null id is bound as NULL, which matches no row in an IN comparison.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
