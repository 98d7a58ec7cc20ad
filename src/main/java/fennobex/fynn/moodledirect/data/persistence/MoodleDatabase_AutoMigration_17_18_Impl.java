package fennobex.fynn.moodledirect.data.persistence;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Version 18 added the choice's result and time settings and the options' order, each with a
 * default for the rows that were already stored.
 */
final class MoodleDatabase_AutoMigration_17_18_Impl extends Migration {
  public MoodleDatabase_AutoMigration_17_18_Impl() {
    super(17, 18);
  }

  @Override
  public void migrate(@NonNull final SupportSQLiteDatabase db) {
    // Each new column is NOT NULL, so the rows already stored need a DEFAULT. These defaults must
    // match the @ColumnInfo defaults of ChoiceDetails and ChoiceOption, or Room's schema check
    // fails.
    db.execSQL("ALTER TABLE `choice` ADD COLUMN `resultAvailability` INTEGER NOT NULL DEFAULT 0");
    db.execSQL("ALTER TABLE `choice` ADD COLUMN `resultOnymous` INTEGER NOT NULL DEFAULT false");
    db.execSQL("ALTER TABLE `choice` ADD COLUMN `timeOpen` INTEGER NOT NULL DEFAULT 0");
    db.execSQL("ALTER TABLE `choice` ADD COLUMN `timeClose` INTEGER NOT NULL DEFAULT 0");
    db.execSQL("ALTER TABLE `choiceOption` ADD COLUMN `orderNumber` INTEGER NOT NULL DEFAULT 0");
  }
}
