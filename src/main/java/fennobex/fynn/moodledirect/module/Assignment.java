package fennobex.fynn.moodledirect.module;

/**
 * DAO of the assignment module. This part of the app gives it no queries.
 */
public abstract class Assignment {

    /**
     * Online and Offline are separate DAOs, and neither has queries here.
     */
    public static abstract class Online extends Assignment {
    }

    public static abstract class Offline extends Assignment {
    }
}
