/*
 * Stores choice data in the local Room database and updates which options are marked checked. The
 * constructor prepares one INSERT OR REPLACE adapter per table (choice, file, choiceOption,
 * choiceResult), plus a reusable UPDATE that clears the checked flag for one choice. Each insert
 * method writes a whole list in a single transaction. getChoiceDetails and setChosenOptions run
 * the superclass logic inside an outer transaction. Any helper called during them nests its
 * begin/end pair inside that outer transaction, so nothing commits until the outer call returns
 * normally.
 */
package fennobex.fynn.moodledirect.module;

import androidx.annotation.Nullable;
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

@SuppressWarnings({"unchecked", "deprecation"})
public final class Choice_Online_Impl extends Choice.Online {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ChoiceDetails> __insertionAdapterOfChoiceDetails;

  private final EntityInsertionAdapter<File> __insertionAdapterOfFile;

  private final EntityInsertionAdapter<ChoiceOption> __insertionAdapterOfChoiceOption;

  private final EntityInsertionAdapter<ChoiceResult> __insertionAdapterOfChoiceResult;

  // Reusable UPDATE statement that clears checked for all options of one choice. It is handed out
  // with acquire and must be returned with release.
  private final SharedSQLiteStatement __preparedStmtOfResetCheckedOptions;

  public Choice_Online_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Bind positions 1 to 10 follow the column order listed in createQuery, so changing either one
    // means changing both.
    this.__insertionAdapterOfChoiceDetails = new EntityInsertionAdapter<ChoiceDetails>(__db) {
      @Override
      protected void bind(SupportSQLiteStatement stmt, ChoiceDetails value) {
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

      @Override
      protected String createQuery() {
        // OR REPLACE makes SQLite delete any row that clashes on a unique or primary key and write
        // the new row, so storing a choice again overwrites the cached copy instead of failing.
        return "INSERT OR REPLACE INTO `choice` (`id`,`name`,`description`,`allowUpdate`,`allowMultiple`,`limitAnswers`,`resultAvailability`,`resultOnymous`,`timeOpen`,`timeClose`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }
    };
    // Null strings are bound as SQL NULL. The reference string is stored as given, so it must
    // already carry the prefix the offline file query concatenates with the choice id.
    this.__insertionAdapterOfFile = new EntityInsertionAdapter<File>(__db) {
      @Override
      protected void bind(SupportSQLiteStatement stmt, File value) {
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

      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `file` (`filename`,`size`,`url`,`timeModified`,`mimetype`,`reference`,`orderNumber`) VALUES (?,?,?,?,?,?,?)";
      }
    };
    // The checked and disabled flags are written as 1 or 0, the form the offline reader turns back
    // into booleans.
    this.__insertionAdapterOfChoiceOption = new EntityInsertionAdapter<ChoiceOption>(__db) {
      @Override
      protected void bind(SupportSQLiteStatement stmt, ChoiceOption value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.limit);
        stmt.bindLong(3, value.answerCount);
        if (value.text == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.text);
        }
        final int _tmp;
        _tmp = value.checked ? 1 : 0;
        stmt.bindLong(5, _tmp);
        final int _tmp_1;
        _tmp_1 = value.disabled ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        stmt.bindLong(7, value.reference);
        stmt.bindLong(8, value.orderNumber);
      }

      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `choiceOption` (`id`,`limit`,`answerCount`,`text`,`checked`,`disabled`,`reference`,`orderNumber`) VALUES (?,?,?,?,?,?,?,?)";
      }
    };
    // The percentage is bound as a double; the other numeric columns are bound as integers.
    this.__insertionAdapterOfChoiceResult = new EntityInsertionAdapter<ChoiceResult>(__db) {
      @Override
      protected void bind(SupportSQLiteStatement stmt, ChoiceResult value) {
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

      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `choiceResult` (`id`,`text`,`answerCount`,`answerLimit`,`answerPercentage`,`reference`,`orderNumber`) VALUES (?,?,?,?,?,?,?)";
      }
    };
    // Clears checked on every option row whose reference equals the bound choice id.
    this.__preparedStmtOfResetCheckedOptions = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE choiceOption SET checked = 0 WHERE reference = ?";
        return _query;
      }
    };
  }

  // Inserts the whole list in one transaction. If any row fails, endTransaction rolls back the
  // rows already written; an empty list writes nothing.
  @Override
  protected void insertChoiceDetails(final List<ChoiceDetails> result) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfChoiceDetails.insert(result);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Same all-or-nothing list insert as for choice details, here for file rows.
  @Override
  protected void insertFiles(final List<File> result) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfFile.insert(result);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Same all-or-nothing list insert, here for option rows. A re-fetched option replaces its old
  // row, including the old checked flag.
  @Override
  protected void insertChoiceOptions(final List<ChoiceOption> result) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfChoiceOption.insert(result);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Same all-or-nothing list insert, here for result rows.
  @Override
  protected void insertChoiceResults(final List<ChoiceResult> result) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfChoiceResult.insert(result);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Wraps the superclass call like the offline variant. If it throws an IOException,
  // endTransaction runs without success marked, so writes made to this database during the call
  // are rolled back before the exception propagates.
  @Nullable
  @Override
  public ChoiceDetails getChoiceDetails(final int choiceId, final int courseId) throws
      IOException {
    __db.beginTransaction();
    try {
      ChoiceDetails _result = super.getChoiceDetails(choiceId, courseId);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Runs the superclass update in one transaction so its database writes commit together or not at
  // all. The result, of type Void, is passed through.
  @Nullable
  @Override
  public Void setChosenOptions(final int choiceId, final List<Integer> optionIds) throws
      IOException {
    __db.beginTransaction();
    try {
      Void _result = super.setChosenOptions(choiceId, optionIds);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Sets checked to 0 for all options of choiceId. The statement is bound before the transaction
  // begins.
  @Override
  protected void resetCheckedOptions(final int choiceId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfResetCheckedOptions.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, choiceId);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // The outer finally returns the shared statement even when the update or the transaction
      // throws.
      __preparedStmtOfResetCheckedOptions.release(_stmt);
    }
  }

  // Sets checked to 1 only for the listed option ids and clears nothing. Options checked earlier
  // stay checked unless resetCheckedOptions has run for their choice first.
  @Override
  protected void setChosenByIds(final List<Integer> chosenOptionIds) {
    __db.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("UPDATE choiceOption SET checked = 1 WHERE id IN (");
    // One placeholder is written per id, so three ids give "IN (?,?,?)". A null list gets a single
    // placeholder bound to NULL, and "id IN (NULL)" matches no row.
    final int _inputSize = chosenOptionIds == null ? 1 : chosenOptionIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The statement is compiled fresh on each call because the number of placeholders depends on
    // the list size.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    if (chosenOptionIds == null) {
      _stmt.bindNull(_argIndex);
    } else {
      for (Integer _item : chosenOptionIds) {
        // A null element is bound as NULL; it fills its slot but matches no id.
        if (_item == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindLong(_argIndex, _item);
        }
        _argIndex++;
      }
    }
    // The transaction begins only after every argument has been bound.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns an empty list because no type converters are needed for these columns.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
