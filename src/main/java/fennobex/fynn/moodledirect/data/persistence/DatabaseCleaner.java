package fennobex.fynn.moodledirect.data.persistence;

/**
 * DAO that removes stored data. This part of the app gives it no queries.
 */
public abstract class DatabaseCleaner {
}
