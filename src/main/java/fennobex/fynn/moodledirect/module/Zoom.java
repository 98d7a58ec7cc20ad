package fennobex.fynn.moodledirect.module;

/**
 * DAO of the zoom module, read from the database. This part of the app gives it no queries.
 */
public abstract class Zoom {

    /**
     * Asks the site.
     */
    public static abstract class Online extends Zoom {
    }
}
