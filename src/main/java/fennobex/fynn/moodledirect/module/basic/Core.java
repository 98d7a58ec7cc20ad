package fennobex.fynn.moodledirect.module.basic;

/**
 * DAO of the site's core data. This part of the app gives it no queries.
 */
public abstract class Core {

    public static abstract class Online extends Core {
    }

    public static abstract class Offline extends Core {
    }
}
