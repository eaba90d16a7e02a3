package unnamed;

/**
 * The filter currently rendered, kept for the whole process so that a screen can tell a new pick
 * from the one in use. CameraController.setFilter records each pick here.
 */
public class FilterSession {
    private static FilterItem current = FilterItem.NONE;

    /** A filter screen starts with no filter, as its list starts on NONE. */
    public static void init() {
        reset();
    }

    public static void reset() {
        current = FilterItem.NONE;
    }

    public static FilterItem getCurrentFilter() {
        return current;
    }

    public static void setCurrent(FilterItem filter) {
        current = filter;
    }
}
