package config;

/**
 * Holds the persisted choice map and the one the screens currently work on (the same unless set).
 */
public class AdManager {
    private static AdSlot defaultSlot;
    private static AdSlot currentSlot;

    public static synchronized AdSlot getDefault() {
        if (defaultSlot == null) defaultSlot = new AdSlot("choices");
        return defaultSlot;
    }

    /**
     * Returns the persisted map until a slot is set; setting null goes back to it.
     */
    public static AdSlot getCurrent() {
        return currentSlot != null ? currentSlot : getDefault();
    }

    public static void setCurrentSlot(AdSlot slot) {
        currentSlot = slot;
    }
}
