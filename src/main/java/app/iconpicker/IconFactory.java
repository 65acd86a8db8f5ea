/*
 * Builds categories and entries by looking up string resources named after the key plus a suffix.
 * A text whose resource is missing stays null, while the others are still filled in.
 */
package app.iconpicker;

import config.StyleUtils;
import core.AppContext;

/**
 * Makes categories and entries from their keys: strings key_title, key_summary and key_label.
 */
public class IconFactory {
    public static CategoryGroup createCategory(String key) {
        return new CategoryGroup(key, string(key + "_title"));
    }

    public static IconEntry createEntry(String key) {
        return new IconEntry(key, string(key + "_title"), string(key + "_summary"), string(key + "_label"));
    }

    private static String string(String name) {
        int id = StyleUtils.resourceId(name, "string");
        // An id of 0 counts as no such resource and gives null, without calling getString.
        return id == 0 ? null : AppContext.get().getString(id);
    }
}
