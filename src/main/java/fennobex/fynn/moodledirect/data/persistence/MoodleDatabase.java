/*
 * Room database of courses, modules, files, downloaded files, choice data and discussions, at
 * schema version 20. open first hands the Context, site and token to ModuleD's static fields, and
 * only then builds the database. Every DAO that extends ModuleD reads those fields when it calls
 * the site, so open must run before any such DAO is used. Module DAOs come as protected abstract
 * getters that Room implements, and only a few of them are made public through short wrappers.
 */
package fennobex.fynn.moodledirect.data.persistence;

import android.content.Context;

import androidx.room.AutoMigration;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import fennobex.fynn.moodledirect.model.api.choice.ChoiceDetails;
import fennobex.fynn.moodledirect.model.api.choice.ChoiceOption;
import fennobex.fynn.moodledirect.model.api.choice.ChoiceResult;
import fennobex.fynn.moodledirect.model.api.file.File;
import fennobex.fynn.moodledirect.model.api.forum.Discussion;
import fennobex.fynn.moodledirect.model.database.Course;
import fennobex.fynn.moodledirect.model.database.Module;
import fennobex.fynn.moodledirect.model.database.file.DownloadedFile;
import fennobex.fynn.moodledirect.module.Assignment;
import fennobex.fynn.moodledirect.module.Choice;
import fennobex.fynn.moodledirect.module.CommonAsset;
import fennobex.fynn.moodledirect.module.FileManager;
import fennobex.fynn.moodledirect.module.ModuleD;
import fennobex.fynn.moodledirect.module.Page;
import fennobex.fynn.moodledirect.module.Zoom;
import fennobex.fynn.moodledirect.module.basic.Core;
import fennobex.fynn.moodledirect.module.basic.CourseContent;
import fennobex.fynn.moodledirect.module.forum.Forum;

/**
 * The app's database of what it fetched from the site. Each module's DAO comes in an Online form,
 * which asks the site and stores its answer, and an Offline form, which reads what was stored.
 */
@Database(entities = {Course.class, Module.class, File.class, DownloadedFile.class,
        ChoiceDetails.class, ChoiceOption.class, ChoiceResult.class, Discussion.class},
        version = 20, autoMigrations = {@AutoMigration(from = 17, to = 18)})
public abstract class MoodleDatabase extends RoomDatabase {
    // The file name is fixed, so open uses the same database file whatever siteUrl it is given.
    public static final String NAME = "moodle.db";

    /**
     * Opens the database of the app for the site at siteUrl, whose web service the user reaches
     * with token. A file of an older version that no migration brings up to date is dropped and
     * created anew, and the callbacks are told.
     */
    public static MoodleDatabase open(Context context, String siteUrl, String token,
                                      RoomDatabase.Callback... callbacks) {
        // The site is kept in static fields, so a later open with another siteUrl or token changes
        // it for every DAO already handed out as well.
        ModuleD.setSite(context, siteUrl, token);
        // Only the step from 17 to 18 is declared, so a file of any version below 20 finds no full
        // path of migrations. fallbackToDestructiveMigration then drops and recreates the tables
        // instead of failing the open.
        final RoomDatabase.Builder<MoodleDatabase> builder =
                Room.databaseBuilder(context, MoodleDatabase.class, NAME).fallbackToDestructiveMigration();
        // Callbacks are added in the order given; when none are passed, the builder gets none.
        for (RoomDatabase.Callback callback : callbacks) builder.addCallback(callback);
        // build does not touch the file yet. Room opens it, runs the migration or the fallback and
        // calls the callbacks on first use.
        return builder.build();
    }

    // Only these DAOs are public; the others stay behind their protected getters. The file and
    // common-asset reads use the plain classes, which have no Offline subtype.
    public CourseContent.Online courseContentOnline() { return getCourseContentOnline(); }
    public CourseContent.Offline courseContentOffline() { return getCourseContentOffline(); }
    public Choice.Online choiceOnline() { return getChoiceOnline(); }
    public Choice.Offline choiceOffline() { return getChoiceOffline(); }
    public FileManager.Online fileOnline() { return getFileOnline(); }
    public FileManager fileOffline() { return getFileOffline(); }
    public CommonAsset.Online commonAssetOnline() { return getCommonAssetOnline(); }
    public CommonAsset commonAssetOffline() { return getCommonAssetOffline(); }

    // Room implements each getter below, and each returns the DAO for that module and form over
    // this database.
    protected abstract Assignment.Online getAssignmentOnline();

    protected abstract Assignment.Offline getAssignmentOffline();

    protected abstract Choice.Online getChoiceOnline();

    protected abstract Choice.Offline getChoiceOffline();

    protected abstract CommonAsset getCommonAssetOffline();

    protected abstract CommonAsset.Online getCommonAssetOnline();

    protected abstract Core.Online getCoreOnline();

    protected abstract Core.Offline getCoreOffline();

    protected abstract CourseContent.Online getCourseContentOnline();

    protected abstract CourseContent.Offline getCourseContentOffline();

    protected abstract FileManager getFileOffline();

    protected abstract FileManager.Online getFileOnline();

    protected abstract Forum.Online getForumOnline();

    protected abstract Forum.Offline getForumOffline();

    protected abstract Page getPageOffline();

    protected abstract Page.Online getPageOnline();

    protected abstract Zoom getZoomOffline();

    protected abstract Zoom.Online getZoomOnline();

    // Public, unlike the module getters, though DatabaseCleaner declares no queries.
    public abstract DatabaseCleaner getCleaner();
}
