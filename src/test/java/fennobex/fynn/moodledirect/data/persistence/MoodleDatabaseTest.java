/*
 * Checks how MoodleDatabase treats its SQLite file: the schema it creates, refusing a file whose
 * tables don't match, dropping an older file, clearing every table, and the automatic migration
 * from 17 to 18. The tests reshape the file through the raw writable database, close the Room
 * database, and reopen it through site.open so Room checks the file again. CHOICE_17 and
 * CHOICE_OPTION_17 are the version-17 layouts used to rebuild old tables.
 */
package fennobex.fynn.moodledirect.data.persistence;

import static fennobex.fynn.moodledirect.StandInSite.TOKEN;
import static fennobex.fynn.moodledirect.StandInSite.count;
import static fennobex.fynn.moodledirect.StandInSite.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import fennobex.fynn.moodledirect.StandInSite;
import fennobex.fynn.moodledirect.model.api.choice.ChoiceDetails;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MoodleDatabaseTest {
    /**
     * The tables whose row counts the schema and clearing tests check. A table left out here goes
     * unchecked.
     */
    private static final String[] TABLES = {"course", "module", "file", "downloadedFile", "choice",
            "choiceOption", "choiceResult", "discussion"};
    private static final String CHOICE_17 = "CREATE TABLE `choice` (`id` INTEGER NOT NULL, `name` TEXT, `description` TEXT, `allowUpdate` INTEGER NOT NULL, `allowMultiple` INTEGER NOT NULL, `limitAnswers` INTEGER NOT NULL, PRIMARY KEY(`id`))";
    /**
     * This layout has no orderNumber column, and that missing column is what the refusal test
     * expects Room to reject.
     */
    private static final String CHOICE_OPTION_17 = "CREATE TABLE `choiceOption` (`id` INTEGER NOT NULL, `limit` INTEGER NOT NULL, `answerCount` INTEGER NOT NULL, `text` TEXT, `checked` INTEGER NOT NULL, `disabled` INTEGER NOT NULL, `reference` INTEGER NOT NULL, PRIMARY KEY(`id`))";

    @Rule
    public final StandInSite site = new StandInSite();

    /**
     * Getting the writable database makes Room create, validate or migrate the file, so the call
     * must go through run. The refusal test relies on this to trigger the check.
     */
    private SupportSQLiteDatabase file(RoomDatabase db) throws Exception {
        return run(() -> db.getOpenHelper().getWritableDatabase());
    }

    @Test
    public void createsTheSchemaAndReopeningKeepsWhatWasStored() throws Exception {
        // Fetching results online stores rows only in choiceResult, three of them, and every other
        // table stays empty. The startsWith check singles out that one table.
        run(() -> site.database.choiceOnline().getChoiceResults(3));
        for (String table : TABLES) assertEquals(table, table.startsWith("choiceResult") ? 3 : 0, count(site.database, table));
        site.database.close();

        // A new Room instance on the same file must still return the three stored results offline.
        final MoodleDatabase reopened = site.open(TOKEN);
        assertEquals(3, run(() -> reopened.choiceOffline().getChoiceResults(3)).size());
    }

    @Test
    public void aFileOfAnotherSchemaIsRefused() throws Exception {
        final SupportSQLiteDatabase db = file(site.database);
        run(() -> {
            // Without room_master_table, Room has no stored identity hash to compare. On reopening
            // it therefore validates the tables themselves, and the replaced choiceOption fails
            // with an IllegalStateException that names the table.
            db.execSQL("DROP TABLE room_master_table");
            db.execSQL("DROP TABLE choiceOption");
            db.execSQL(CHOICE_OPTION_17);
            return null;
        });
        site.database.close();

        try {
            file(site.open(TOKEN));
            fail("opened a file whose choiceOption table lacks orderNumber");
        } catch (IllegalStateException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("choiceOption"));
        }
    }

    @Test
    public void anOlderFileWithoutMigrationPathIsDroppedAndCreatedAnew() throws Exception {
        final File path = RuntimeEnvironment.getApplication().getDatabasePath(MoodleDatabase.NAME);
        path.getParentFile().mkdirs();
        final SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
        old.execSQL(CHOICE_17);
        // The old file holds one choice row and version 17 and is written at Room's database path.
        old.execSQL("INSERT INTO choice VALUES (3, 'Old', NULL, 1, 0, 0)");
        old.setVersion(17);
        old.close();
        final boolean[] told = new boolean[1];

        // The callback records that Room dropped and recreated the tables. The one-element array
        // lets the anonymous class write the flag.
        final MoodleDatabase db = site.open(TOKEN, new RoomDatabase.Callback() {
            @Override
            public void onDestructiveMigration(@NonNull SupportSQLiteDatabase db) {
                told[0] = true;
            }
        });

        // count is the first query, so it is what opens the file and triggers the drop. Only after
        // it can told[0] be checked, and the file then carries version 20.
        assertEquals(0, count(db, "choice"));
        assertTrue(told[0]);
        assertEquals(20, file(db).getVersion());
    }

    @Test
    public void clearAllTablesEmptiesEveryTable() throws Exception {
        final SupportSQLiteDatabase db = file(site.database);
        run(() -> {
            // One minimal row per table in TABLES, so every count below starts at 1.
            db.execSQL("INSERT INTO course (id, enrolledUserCount, timeStart, timeEnd) VALUES (1, 0, 0, 0)");
            db.execSQL("INSERT INTO module (id, instance, moduleType, available, courseId, orderNumber) VALUES (1, 1, 'page', 1, 1, 0)");
            db.execSQL("INSERT INTO file (size, url, timeModified, orderNumber) VALUES (0, 'u', 0, 0)");
            db.execSQL("INSERT INTO downloadedFile (size, url, timeModified, orderNumber) VALUES (0, 'u', 0, 0)");
            db.execSQL("INSERT INTO choice (id, allowUpdate, allowMultiple, limitAnswers) VALUES (1, 0, 0, 0)");
            db.execSQL("INSERT INTO choiceOption (id, `limit`, answerCount, checked, disabled, reference) VALUES (1, 0, 0, 0, 0, 1)");
            db.execSQL("INSERT INTO choiceResult (id, answerCount, answerLimit, answerPercentage, reference, orderNumber) VALUES (1, 0, 0, 0, 1, 0)");
            db.execSQL("INSERT INTO discussion (id, discussionId, parent, userId, created, modified, lastPostUserId, replyCount, pinned, forumId) VALUES (1, 1, 0, 1, 0, 0, 1, 0, 0, 1)");
            return null;
        });
        for (String table : TABLES) assertEquals(table, 1, count(site.database, table));

        run(() -> {
            // clearAllTables also goes through run, because Room refuses it on the main thread
            // like any other query.
            site.database.clearAllTables();
            return null;
        });

        for (String table : TABLES) assertEquals(table, 0, count(site.database, table));
    }

    @Test
    public void theAutoMigrationBringsAVersion17FileTo18() throws Exception {
        final SupportSQLiteDatabase db = file(site.database);
        run(() -> {
            db.execSQL("DROP TABLE room_master_table");
            db.execSQL("DROP TABLE choice");
            db.execSQL(CHOICE_17);
            db.execSQL("DROP TABLE choiceOption");
            db.execSQL(CHOICE_OPTION_17);
            db.execSQL("INSERT INTO choice VALUES (3, 'Lunch', NULL, 1, 0, 0)");
            db.execSQL("INSERT INTO choiceOption VALUES (31, 0, 0, 'Bread', 0, 0, 3)");
            // Runs the first of Room's generated auto migrations directly on the rebuilt
            // version-17 tables, with no migration specs passed in.
            site.database.getAutoMigrations(Collections.emptyMap()).get(0).migrate(db);
            return null;
        });
        site.database.close();

        // After reopening, the migrated choice keeps its name, and the columns the migration added
        // read as false or 0 for the old rows.
        final MoodleDatabase migrated = site.open(TOKEN);
        final ChoiceDetails choice = run(() -> migrated.choiceOffline().getChoiceDetails(3, 2));
        assertEquals("Lunch", choice.name);
        assertFalse(choice.resultOnymous);
        assertEquals(0, choice.timeClose);
        assertEquals(0, choice.options.get(0).orderNumber);
    }
}
