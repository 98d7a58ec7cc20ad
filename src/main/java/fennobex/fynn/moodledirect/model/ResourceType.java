package fennobex.fynn.moodledirect.model;

/**
 * The kinds of module that this code's DAOs handle, each with the module name that the site gives
 * it.
 */
public enum ResourceType {
    ASSIGNMENT("assign"),
    CHOICE("choice"),
    FORUM("forum"),
    PAGE("page"),
    ZOOM("zoom");

    /**
     * The module name is matched against Module.moduleType and sent to the site.
     */
    public final String moduleType;

    ResourceType(String moduleType) {
        this.moduleType = moduleType;
    }
}
