/*
 * Builds the static list of category groups once. The category keys come from a string array
 * resource, and each key also names a string-array resource that lists that category's entry keys.
 * IconFactory turns each key into a CategoryGroup or IconEntry. The result is cached in a static
 * field and returned on later calls, and load() only forces the first build.
 */
package app.iconpicker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import core.AppContext;
import res.ArrayIds;

public class IconCatalog {
    private static List<CategoryGroup> catalog;

    public static List<CategoryGroup> getCatalog() {
        if (catalog == null) {
            List<String> categoryNames = Arrays.asList(AppContext.get().getResources().getStringArray(ArrayIds.categories));
            catalog = new ArrayList<>(categoryNames.size());

            for (int i = 0; i < categoryNames.size(); i ++) {
                String categoryKey = categoryNames.get(i);
                CategoryGroup categoryGroup = IconFactory.createCategory(categoryKey);
                // getIdentifier returns 0 when no array has this name, and getStringArray(0) then
                // throws Resources.NotFoundException.
                int arrayId = AppContext.get().getResources().getIdentifier(categoryKey, "array", AppContext.get().getPackageName());
                List<String> categoryValues = Arrays.asList(AppContext.get().getResources().getStringArray(arrayId));

                catalog.add(categoryGroup);
                for (int j = 0; j < categoryValues.size(); j ++) {
                    String entryKey = categoryValues.get(j);
                    IconEntry iconEntry = IconFactory.createEntry(entryKey);
                    categoryGroup.addEntry(iconEntry);
                }
            }
        }

        return catalog;
    }

    public static void load() {
        getCatalog();
    }
}
