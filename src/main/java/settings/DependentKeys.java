package settings;

/**
 * The keys whose option previews depend on another key's choice.
 */
public class DependentKeys {
    private final String[] keys;

    /**
     * Keeps the given array itself, and getKeys hands out that same array.
     */
    public DependentKeys(String[] keys) {
        this.keys = keys;
    }

    public String[] getKeys() {
        return keys;
    }
}
