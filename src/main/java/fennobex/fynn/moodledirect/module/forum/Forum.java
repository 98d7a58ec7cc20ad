package fennobex.fynn.moodledirect.module.forum;

/**
 * DAO of the forum module. This part of the app gives it no queries.
 */
public abstract class Forum {

    /**
     * Both variants share the Forum base and add no members of their own.
     */
    public static abstract class Online extends Forum {
    }

    public static abstract class Offline extends Forum {
    }
}
