/*
 * Gives each test a freshly started site process and closes every MoodleDatabase opened against it
 * when the test ends. before starts the process, takes the site URL from its first output line and
 * opens the default database. The test may then call open, fileUrl and count. after closes the
 * databases first and then stops the process. run and count are static, so code with no rule
 * instance, such as ReadmeExample, can use them too.
 */
package fennobex.fynn.moodledirect;

import fennobex.fynn.moodledirect.data.persistence.MoodleDatabase;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Starts the stand-in site of stubs/ afresh for each test and opens MoodleDatabase for it through
 * the library's start. Room refuses queries on the main thread, where Robolectric runs the tests,
 * so the library's calls go through run.
 */
public class StandInSite extends ExternalResource {
    public static final String TOKEN = "stand-in-token";
    public String url;
    public MoodleDatabase database;
    private Process process;
    private final List<MoodleDatabase> opened = new ArrayList<>();

    @Override
    protected void before() throws IOException {
        // Standard error is merged into standard output, so if the script fails, its first error
        // line is the one quoted in the exception below.
        process = new ProcessBuilder("python3", "stubs/moodle_site.py", "stubs/site.json", "0")
                .redirectErrorStream(true).start();
        final String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        if (line == null || !line.contains("http")) throw new IOException("stand-in site did not start: " + line);
        url = line.substring(line.indexOf("http"));
        database = open(TOKEN);
    }

    @Override
    protected void after() {
        // Closes every database opened through open, including the default one, before the site
        // process is stopped.
        for (MoodleDatabase db : opened) db.close();
        process.destroy();
    }

    /**
     * Callbacks pass straight to Room; MoodleDatabaseTest uses this to learn of a destructive
     * migration. Each database is recorded so that after can close it.
     */
    public MoodleDatabase open(String token, RoomDatabase.Callback... callbacks) {
        final MoodleDatabase db = MoodleDatabase.open(RuntimeEnvironment.getApplication(), url, token, callbacks);
        opened.add(db);
        return db;
    }

    public String fileUrl(String path) {
        return url + "/webservice/pluginfile.php/" + path;
    }

    /**
     * Runs the job on a new single thread and blocks until it ends, so Room sees a background
     * thread. The job's own exception is rethrown unwrapped from ExecutionException, so tests can
     * catch IOException or IllegalStateException directly, and an Error stays an Error.
     */
    public static <T> T run(Callable<T> job) throws Exception {
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            return executor.submit(job).get();
        } catch (ExecutionException e) {
            if (e.getCause() instanceof Error) throw (Error) e.getCause();
            throw (Exception) e.getCause();
        } finally {
            // Each call makes its own executor, so shutting it down here lets the finished thread
            // end.
            executor.shutdown();
        }
    }

    /**
     * Counts rows through the raw open helper, so any table name can be counted, not only tables
     * Room maps to entities. The name is wrapped in backquotes inside the SQL.
     */
    public static long count(RoomDatabase db, String table) throws Exception {
        return run(() -> {
            try (Cursor cursor = db.getOpenHelper().getReadableDatabase().query("SELECT COUNT(*) FROM `" + table + "`")) {
                // COUNT(*) yields exactly one row, so the first row's column 0 holds the count,
                // which is 0 for an empty table.
                cursor.moveToFirst();
                return cursor.getLong(0);
            }
        });
    }
}
