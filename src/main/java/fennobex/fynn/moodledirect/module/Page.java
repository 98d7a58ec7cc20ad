package fennobex.fynn.moodledirect.module;

/**
 * DAO of the page module, read from the database. This part of the app gives it no queries.
 */
public abstract class Page {

    /**
     * Asks the site.
     */
    public static abstract class Online extends Page {
    }
}
