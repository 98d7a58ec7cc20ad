/*
 * Checks how downloads are recorded. A download is recorded by inserting a DownloadedFile,
 * addDownloadStatus copies its location onto the matching File objects, removeDownload drops the
 * record and deletes the file, and clear forgets everything. The files come from the second module
 * of course 2, fetched online.
 */
package fennobex.fynn.moodledirect.module;

import static fennobex.fynn.moodledirect.StandInSite.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import fennobex.fynn.moodledirect.StandInSite;
import fennobex.fynn.moodledirect.model.api.file.File;
import fennobex.fynn.moodledirect.model.database.file.DownloadedFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {
    @Rule
    public final StandInSite site = new StandInSite();

    /**
     * Acts as a finished download: writes a file in the app's files directory and records its URL,
     * name and location. It returns the written file so that its deletion can be checked later.
     */
    private java.io.File download(File file) throws Exception {
        final java.io.File copy = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), file.filename);
        Files.writeString(copy.toPath(), "copy of " + file.filename);
        final DownloadedFile downloaded = new DownloadedFile();
        downloaded.url = file.url;
        downloaded.filename = file.filename;
        downloaded.location = Uri.fromFile(copy);
        run(() -> {
            site.database.fileOnline().insert(downloaded);
            return null;
        });
        return copy;
    }

    @Test
    public void downloadsAreRecordedListedMarkedAndForgotten() throws Exception {
        // Module 1 of course 2 holds two files, and only the first is recorded as downloaded.
        final List<File> files = run(() -> site.database.courseContentOnline().getCourseModules(2)).get(1).files;
        final FileManager manager = site.database.fileOffline();
        final java.io.File bread = download(files.get(0));

        run(() -> {
            manager.addDownloadStatus(files);
            return null;
        });
        // Only the recorded file gets a location. The other keeps null.
        assertEquals(Uri.fromFile(bread), files.get(0).downloadLocation);
        assertNull(files.get(1).downloadLocation);
        final List<DownloadedFile> all = run(manager::getAllFiles);
        assertEquals(1, all.size());
        assertEquals(Uri.fromFile(bread), all.get(0).location);

        // removeDownload returns true when a record was removed, and it also deletes the file at
        // that record's location. A second call finds nothing and returns false.
        assertTrue(run(() -> manager.removeDownload(files.get(0).url)));
        assertFalse(bread.exists());
        assertTrue(run(manager::getAllFiles).isEmpty());
        assertFalse(run(() -> manager.removeDownload(files.get(0).url)));
        run(() -> {
            manager.addDownloadStatus(files);
            return null;
        });
        // With no record left, addDownloadStatus sets the location back to null instead of leaving
        // the old one.
        assertNull(files.get(0).downloadLocation);
    }

    @Test
    public void clearForgetsEveryDownload() throws Exception {
        final List<File> files = run(() -> site.database.courseContentOnline().getCourseModules(2)).get(1).files;
        download(files.get(0));
        download(files.get(1));

        run(site.database.fileOffline()::clear);

        // After clear, both recorded downloads are gone from the list.
        assertTrue(run(site.database.fileOnline()::getAllFiles).isEmpty());
    }
}
