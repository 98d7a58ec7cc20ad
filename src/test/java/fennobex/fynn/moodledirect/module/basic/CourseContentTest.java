/*
 * Checks course content against course 2 of the site. The online side fetches modules with their
 * files and stores them, and the offline side reads them back in the same order. Fetching a course
 * again replaces only that course's rows. getModule finds a module by instance and type. Offline
 * lookups throw IOException when nothing matching is stored.
 */
package fennobex.fynn.moodledirect.module.basic;

import static fennobex.fynn.moodledirect.StandInSite.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import androidx.sqlite.db.SupportSQLiteDatabase;

import fennobex.fynn.moodledirect.StandInSite;
import fennobex.fynn.moodledirect.model.ResourceType;
import fennobex.fynn.moodledirect.model.api.file.File;
import fennobex.fynn.moodledirect.model.database.Module;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CourseContentTest {
    @Rule
    public final StandInSite site = new StandInSite();

    /**
     * Module names in list order, so the order of whole lists can be compared.
     */
    private static List<String> names(List<Module> modules) {
        final List<String> names = new ArrayList<>();
        for (Module module : modules) names.add(module.getName());
        return names;
    }

    @Test
    public void onlineFetchesAndStoresTheModulesAndOfflineReadsThemBackInOrder() throws Exception {
        final List<Module> online = run(() -> site.database.courseContentOnline().getCourseModules(2));
        final List<Module> offline = run(() -> site.database.courseContentOffline().getCourseModules(2));

        assertEquals(List.of("Welcome", "Recipes", "What shall we cook first?"), names(online));
        assertEquals(names(online), names(offline));
        final Module recipes = offline.get(1);
        assertEquals("resource", recipes.moduleType);
        assertEquals(2, recipes.courseId);
        assertEquals(1, recipes.orderNumber);
        assertTrue(recipes.available);
        final List<String> files = new ArrayList<>();
        // Flattens each file to filename, reference, orderNumber and size. For example, "bread.txt
        // 22 0 30" is reference 22, first in order, 30 bytes.
        for (File file : recipes.files) files.add(file.filename + " " + file.reference + " " + file.orderNumber + " " + file.size);
        assertEquals(List.of("bread.txt 22 0 30", "soup.txt 22 1 32"), files);
        assertEquals(site.fileUrl("22/mod_resource/content/0/bread.txt"), recipes.files.get(0).url);
        // A module with no files gets an empty list, not null.
        assertTrue(offline.get(2).files.isEmpty());
    }

    @Test
    public void fetchingACourseAgainReplacesOnlyThatCoursesModulesAndFiles() throws Exception {
        final SupportSQLiteDatabase db = run(() -> site.database.getOpenHelper().getWritableDatabase());
        run(() -> {
            // Module 99 with file "gone" is planted in course 2, and module 98 with file "kept" in
            // course 5. Each file's reference holds its module id as text, which ties the file to
            // the module.
            db.execSQL("INSERT INTO module (id, instance, moduleType, available, courseId, orderNumber) VALUES (99, 9, 'page', 1, 2, 0)");
            db.execSQL("INSERT INTO file (size, url, timeModified, reference, orderNumber) VALUES (0, 'gone', 0, '99', 0)");
            db.execSQL("INSERT INTO module (id, instance, moduleType, available, courseId, orderNumber) VALUES (98, 8, 'page', 1, 5, 0)");
            db.execSQL("INSERT INTO file (size, url, timeModified, reference, orderNumber) VALUES (0, 'kept', 0, '98', 0)");
            // Course 2 is fetched again in the same job, right after the planted rows.
            return site.database.courseContentOnline().getCourseModules(2);
        });

        // The planted module 99 is gone, so course 2 again has just the site's 3 modules.
        assertEquals(3, run(() -> site.database.courseContentOffline().getCourseModules(2)).size());
        final List<Module> other = run(() -> site.database.courseContentOffline().getCourseModules(5));
        // Course 5 was not fetched, so its module and file "kept" survive.
        assertEquals("kept", other.get(0).files.get(0).url);
        // The file table holds the refetched files of course 2 plus "kept", 4 in all, so "gone"
        // was removed along with its module.
        assertEquals(4, StandInSite.count(site.database, "file"));
    }

    @Test
    public void getModuleFindsOneModuleOnlineFromTheSiteAndOfflineFromTheDatabase() throws Exception {
        // The online lookup asks the site for instance 3 of type choice and gets module 23
        // together with its course id.
        final Module online = run(() -> site.database.courseContentOnline().getModule(3, ResourceType.CHOICE));
        assertEquals(23, online.id);
        assertEquals("What shall we cook first?", online.getName());
        assertEquals(2, online.courseId);
        try {
            // Nothing is stored yet, so the offline lookup throws IOException rather than
            // returning null.
            run(() -> site.database.courseContentOffline().getModule(3, ResourceType.CHOICE));
            fail("found a module that was never stored");
        } catch (IOException expected) {
        }

        // Storing course 2's modules makes the same lookup succeed offline.
        run(() -> site.database.courseContentOnline().getCourseModules(2));

        assertEquals(23, run(() -> site.database.courseContentOffline().getModule(3, ResourceType.CHOICE)).id);
        try {
            // The same instance under PAGE is not found, because the type is part of the match.
            run(() -> site.database.courseContentOffline().getModule(3, ResourceType.PAGE));
            fail("found a module by instance under another type");
        } catch (IOException expected) {
        }
    }
}
