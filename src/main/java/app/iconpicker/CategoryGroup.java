/*
 * Keeps the IconEntry objects of one category in the order they were added, with the key name and
 * display title fixed at construction. The name also chooses the thumbnail drawable.
 */
package app.iconpicker;

import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import config.StyleUtils;

/**
 * A named category of entries; its thumbnail icon is drawable name_icon.
 */
public class CategoryGroup {
    private final String name;
    private final String title;
    private final List<IconEntry> entries = new ArrayList<>();

    public CategoryGroup(String name, String title) {
        this.name = name;
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the internal list itself, so changes made through it change the group.
     */
    public List<IconEntry> getEntries() {
        return entries;
    }

    public IconEntry getEntry(int index) {
        // An index out of range gives null instead of an exception: with 3 entries, index 3 or -1
        // returns null.
        return index < 0 || index >= entries.size() ? null : entries.get(index);
    }

    public void addEntry(IconEntry entry) {
        entries.add(entry);
    }

    public void loadIcon(ImageView view) {
        // For the name "clock" the drawable looked up is "clock_icon".
        view.setImageResource(StyleUtils.resourceId(name + "_icon", "drawable"));
    }
}
