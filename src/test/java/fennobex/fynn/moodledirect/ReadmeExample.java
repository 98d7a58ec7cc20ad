/*
 * Runs the library's course, choice and file calls once each and prints the results, putting each
 * online call next to its offline counterpart so fetched and stored values can be compared. Online
 * calls come before the offline reads because the online side stores what it fetches, which is
 * what the offline side then reads, as ChoiceTest shows. The download is recorded, listed and
 * forgotten in that order, so each listing differs from the one before. All database work runs
 * inside one StandInSite.run job, and the database is closed after that job returns.
 */
package fennobex.fynn.moodledirect;

import android.net.Uri;

import fennobex.fynn.moodledirect.data.persistence.MoodleDatabase;
import fennobex.fynn.moodledirect.model.ResourceType;
import fennobex.fynn.moodledirect.model.api.choice.ChoiceDetails;
import fennobex.fynn.moodledirect.model.api.choice.ChoiceOption;
import fennobex.fynn.moodledirect.model.api.choice.ChoiceResult;
import fennobex.fynn.moodledirect.model.api.file.File;
import fennobex.fynn.moodledirect.model.database.Module;
import fennobex.fynn.moodledirect.model.database.file.DownloadedFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The README's example, no test: it does the app's part once against a running site, under
 * Robolectric as Android's host, and prints what comes back. Run it only when asked:
 * mvn -B test -Dtest=ReadmeExample -Dsite=http://127.0.0.1:PORT [-Dtoken=..] [-Dcourse=2]
 * [-Dchoice=3] [-Doption=31]
 */
@RunWith(RobolectricTestRunner.class)
public class ReadmeExample {
    /**
     * Each setting reads a -D system property and falls back to the default shown.
     * Integer.getInteger also falls back when the property is not a number.
     */
    private static final String SITE = System.getProperty("site", "http://127.0.0.1:8000");
    private static final String TOKEN = System.getProperty("token", "stand-in-token");
    private static final int COURSE = Integer.getInteger("course", 2);
    private static final int CHOICE = Integer.getInteger("choice", 3);
    private static final int OPTION = Integer.getInteger("option", 31);

    @Test
    public void example() throws Exception {
        // Opening happens on the test thread, as it does in StandInSite.open. The queries
        // themselves run in the job below.
        final MoodleDatabase db = MoodleDatabase.open(RuntimeEnvironment.getApplication(), SITE, TOKEN);
        StandInSite.run(() -> {
            printModules("Online", db.courseContentOnline().getCourseModules(COURSE));
            // This stored module list is kept because its files feed the download steps further
            // down.
            final List<Module> modules = db.courseContentOffline().getCourseModules(COURSE);
            printModules("Offline", modules);
            // getModule looks a module up by its instance id together with its type, here the
            // choice's instance CHOICE, not by the module's own id.
            print("Online module by instance", db.courseContentOnline().getModule(CHOICE, ResourceType.CHOICE).getName());
            print("Offline module by instance", db.courseContentOffline().getModule(CHOICE, ResourceType.CHOICE).getName());

            printChoice("Online", db.choiceOnline().getChoiceDetails(CHOICE, COURSE));
            printChoice("Offline", db.choiceOffline().getChoiceDetails(CHOICE, COURSE));
            // The answer goes through the online side. The offline read after it shows the stored
            // options with OPTION checked.
            db.choiceOnline().setChosenOptions(CHOICE, List.of(OPTION));
            printChoice("Stored after answering " + OPTION, db.choiceOffline().getChoiceDetails(CHOICE, COURSE));
            printResults("Online", db.choiceOnline().getChoiceResults(CHOICE));
            printResults("Offline", db.choiceOffline().getChoiceResults(CHOICE));

            final List<File> files = new ArrayList<>();
            // Gathers every file of every module in course order. The get(0) and the last-element
            // lookups below need at least one file, or they throw IndexOutOfBoundsException.
            for (Module module : modules) files.addAll(module.files);
            printDownloads("before", db, files);
            final DownloadedFile downloaded = new DownloadedFile();
            downloaded.url = files.get(0).url;
            downloaded.filename = files.get(0).filename;
            // The location is the file the online loader downloads with the token into its cache,
            // so the recorded download points at a real local file.
            downloaded.location = Uri.fromFile(db.commonAssetOnline().getAsset(downloaded.url, true));
            db.fileOnline().insert(downloaded);
            printDownloads("after recording " + downloaded.filename, db, files);
            // removeDownload is keyed by URL and, as FileManagerTest shows, also deletes the file
            // at the recorded location.
            db.fileOffline().removeDownload(downloaded.url);
            printDownloads("after forgetting it", db, files);

            // The last file is fetched online first, which caches it. The offline loader then
            // returns that cached file, or null when there is none.
            final String url = files.get(files.size() - 1).url;
            print("Online asset " + url, db.commonAssetOnline().getAsset(url, true));
            print("Offline asset " + url, db.commonAssetOffline().getAsset(url, true));
            // A Callable has to return a value, and nothing is read from this job.
            return null;
        });
        db.close();
    }

    private static void print(String what, Object value) {
        System.out.println(what + ": " + value);
    }

    /**
     * Prints a heading with an empty value, then one line per module: order number, type and name,
     * followed by the List.toString of its file names.
     */
    private static void printModules(String form, List<Module> modules) {
        print(form + " modules of course " + COURSE, "");
        for (Module module : modules) {
            final List<String> files = new ArrayList<>();
            for (File file : module.files) files.add(file.filename);
            print("  " + module.orderNumber + " " + module.moduleType + " " + module.getName(), files);
        }
    }

    /**
     * Each option prints as "answerCount of limit". The checked and disabled flags are appended
     * only when they are true.
     */
    private static void printChoice(String form, ChoiceDetails choice) {
        print(form + " choice " + CHOICE, choice.name + ", allows several: " + choice.allowMultiple
                + ", files: " + choice.files.size());
        for (ChoiceOption option : choice.options) {
            print("  " + option.id + " " + option.text, option.answerCount + " of " + option.limit
                    + (option.checked ? ", checked" : "") + (option.disabled ? ", disabled" : ""));
        }
    }

    private static void printResults(String form, List<ChoiceResult> results) {
        print(form + " results of choice " + CHOICE, "");
        for (ChoiceResult result : results) {
            print("  " + result.text, result.answerCount + " (" + result.answerPercentage + " %)");
        }
    }

    /**
     * addDownloadStatus sets each File's downloadLocation in place, to null when no record exists.
     * That lets the same list be printed again after each change.
     */
    private static void printDownloads(String when, MoodleDatabase db, List<File> files) {
        db.fileOffline().addDownloadStatus(files);
        print("Downloads " + when, "");
        for (File file : files) print("  " + file.filename, file.downloadLocation);
    }
}
