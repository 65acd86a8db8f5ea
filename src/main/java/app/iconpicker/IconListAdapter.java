/*
 * Flattens a list of category groups into typed rows for a grid RecyclerView and binds each row to
 * a view holder. setCategories walks every category and entry and emits one ListItem per row. The
 * row's type code picks the holder in onCreateViewHolder, and its indexes let holders look their
 * IconEntry back up through getEntryAt and getItemIndexAt. The promo category instead emits
 * rating, featured, promo-app and privacy rows. Those are fed by an app list that the constructor
 * loads asynchronously, and each load result calls refresh() to rebuild the rows. getSpanSize
 * gives grid cells one column and other rows three.
 */
package app.iconpicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cylatra.app.featured.FeaturedActivity;
import com.cylatra.app.gdpr.GDPRDetailActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import analytics.Analytics;
import core.AppContext;
import crosspromo.DataLoader;
import crosspromo.RemoteApp;
import res.ArrayIds;
import res.StringIds;
import config.AdSlot;
import settings.OptionCounts;

public class IconListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * One flattened row. type is the code returned by getItemViewType. value is the option index
     * for option cells or the index into remoteApps for promo cells, and -1 on headers, titles,
     * sliders and padding cells. entryIndex and categoryIndex point back into categories;
     * entryIndex is -1 on a normal category header.
     */
    private static class ListItem {
        public int type;
        public int value;
        public int entryIndex;
        public int categoryIndex;

        public ListItem(int type, int value, int entryIndex, int categoryIndex) {
            this.type = type;
            this.value = value;
            this.entryIndex = entryIndex;
            this.categoryIndex = categoryIndex;
        }
    }

    /**
     * Rebuilt from scratch on each setCategories call, so positions returned by the find methods
     * are only valid until the next rebuild.
     */
    private ArrayList<ListItem> items = new ArrayList<>();
    /**
     * Set by the load callbacks: true after the server list is parsed, false after the local
     * fallback; passed to bindPromo for each promo-app cell.
     */
    private boolean remoteIcons = true;
    protected WeakReference<Activity> activityRef;
    protected AdSlot preferences;
    /**
     * Null until a DataLoader callback runs. While it is null, setCategories adds no promo-app or
     * padding cells but still adds the other promo rows.
     */
    private List<RemoteApp> remoteApps;
    private final String packageName; // package name of our app
    /**
     * Read by the view holders through the adapter; null until setCategories is first called with
     * a non-null list.
     */
    protected List<CategoryGroup> categories;

    /**
     * Starts the promo list load at once, and either callback may arrive before or after
     * setCategories. If a callback arrives first, refresh() returns early because categories is
     * still null, and the stored list is used by the later setCategories call.
     */
    public IconListAdapter(Activity activity, AdSlot preferences) {
        this.activityRef = new WeakReference<>(activity);
        this.preferences = preferences;
        packageName = AppContext.get().getPackageName();
        DataLoader.load(new DataLoader.LoadCallback<String>() {
            @Override
            public void onFallback() {
                // use local resources to show
                String[] links = AppContext.get().getResources().getStringArray(ArrayIds.promoAppLinks);
                String[] iconNames = AppContext.get().getResources().getStringArray(ArrayIds.promoAppNames);

                remoteApps = new ArrayList<>();
                // The two arrays are paired by index, so they are used only when their lengths
                // match. Otherwise the list stays empty, and setCategories then adds just two
                // padding cells beside the featured cell.
                if (iconNames.length == links.length) {
                    for (int i = 0; i < iconNames.length; i++) {
                        // The suffix begins with & and is joined without a ?, so it forms a valid
                        // parameter only on a link that already has a query string.
                        remoteApps.add(
                                new RemoteApp(
                                        links[i] + "&referrer=utm_source%3Dicon_apps_local",
                                        links[i] + "&referrer=utm_source%3Dicon_apps_local",
                                        iconNames[i]));
                    }
                }
                remoteIcons = false;

                refresh();
            }

            @Override
            public void onLoaded(String dataText) {
                com.google.gson.Gson gson = new com.google.gson.Gson();

                // The anonymous TypeToken subclass keeps the generic List<RemoteApp> type at
                // runtime, so Gson builds RemoteApp objects rather than maps.
                remoteApps = gson.fromJson(dataText, new com.google.gson.reflect.TypeToken<List<RemoteApp>>() {
                }.getType());

                // Edits the freshly parsed objects in place, so each URL gets the server suffix
                // once per load.
                for (RemoteApp app : remoteApps) {
                    app.primaryUrl = app.primaryUrl + "&referrer=utm_source%3Dicon_apps_server";
                    app.secondaryUrl = app.secondaryUrl + "&referrer=utm_source%3Dicon_apps_server";
                }

                remoteIcons = true;
                refresh();
            }

        });
    }

    /**
     * Returns the row of the first item in the given category, plus startIdx, matching the
     * category by identity rather than equals. Example: if that category's first row is 12 and
     * startIdx is 1, the result is 13. If the category is absent, catPos stays -1, no row matches,
     * and 0 is returned without the offset.
     */
    public int findCategoryPosition(CategoryGroup category, int startIdx) {
        int i;
        int destIdx;
        int catPos = -1;
        for (i = 0; i < categories.size(); i ++) {
            try {
                if (categories.get(i) == category) {
                    catPos = i;
                    break;
                }
            } catch(ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
        destIdx = 0;
        for (i = 0; i < items.size(); i ++) {
            try {
                if (items.get(i).categoryIndex == catPos) {
                    destIdx = i + startIdx;
                    break;
                }
            } catch(ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }

        return destIdx;
    }

    /**
     * Finds the first entry whose key equals entryKey and returns the rows of its option cells.
     * Title and slider rows carry value -1 and are left out. An unknown key leaves both indexes at
     * -1, which no row has, so the result is empty.
     */
    public List<Integer> findItemPositions(String entryKey) {
        List<Integer> results = new ArrayList<>();
        int catPos = -1;
        int entPos = -1;

        for (int catIdx = 0; catIdx < categories.size(); catIdx++) {
            try {
                CategoryGroup category = categories.get(catIdx);

                for (int entryIdx = 0; entryIdx < category.getEntries().size(); entryIdx++) {
                    IconEntry iconEntry = category.getEntry(entryIdx);

                    // Entries without a key are skipped, so equals is never called on a null key.
                    if (iconEntry == null || iconEntry.getKey() == null) continue;
                    if (iconEntry.getKey().equals(entryKey)) {
                        catPos = catIdx;
                        entPos = entryIdx;
                        break;
                    }
                }

                // Stops at the first match, so a key repeated in a later category only yields rows
                // from the earlier one.
                if (catPos != -1) break;
            } catch(ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }

        for (int i = 0; i < items.size(); i ++) {
            try {
                ListItem it = items.get(i);
                if ((it.categoryIndex == catPos) && (it.entryIndex == entPos)) {
                    if (it.value != -1) results.add(i);
                }
            } catch(ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }

        return results;
    }

    /**
     * An out-of-range index falls back to category 0, so a group is returned whenever categories
     * is not empty.
     */
    public CategoryGroup getCategoryAt(int position) {
        int index = getCategoryIndexAt(position);
        if ((index < 0) || (index >= categories.size())) {
            index = 0;
        }
        return categories.get(index);
    }

    /**
     * Like getItemIndexAt and getEntryIndexAt, this answers 0 for a position outside the list or a
     * null row instead of throwing.
     */
    public int getCategoryIndexAt(int position) {
        if (position < 0 || position >= items.size()) {
            return 0;
        }
        if (items.get(position) == null) {
            return 0;
        }

        return items.get(position).categoryIndex;
    }

    public Activity getActivity() {
        return activityRef == null ? null : activityRef.get();
    }

    /**
     * Same scan as findCategoryPosition, but by category index and without an offset; returns 0
     * when no row has that index.
     */
    public int findFirstItemOfCategory(int i) {
        int idx = 0;
        for (int n = 0; n < items.size(); n ++) {
            try {
                if (items.get(n).categoryIndex == i) {
                    idx = n;
                    break;
                }
            } catch(ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
        return idx;
    }

    /**
     * ButtonViewHolder and IconViewHolder use this value as the option number they display and
     * pass to the entry's action.
     */
    public int getItemIndexAt(int position) {
        if (position < 0 || position >= items.size()) {
            return 0;
        }
        if (items.get(position) == null) {
            return 0;
        }

        return items.get(position).value;
    }

    /**
     * Grid cells return 1: plain and extra icons, buttons, fonts, and promo-app and featured
     * cells. Every other row returns 3 and fills a line. The promo padding in setCategories relies
     * on types 9 and 10 both spanning one.
     */
    public int getSpanSize(int position) {
        if (items == null) return 1;
        if (position < 0 || position >= items.size()) {
            return 1;
        }
        if (items.get(position) == null) {
            return 1;
        }
        int type = items.get(position).type;
        if (type == 2) return 1;
        if (type == 9) return 1;
        if (type == 10) return 1;
        if (type == 6) return 1;
        if (type == 3) return 1;
        if (type == 4) return 1;
        if (type == 5) return 1;
        if (type == 12) return 1;
        return 3;
    }

    /**
     * Both index lookups fall back to 0, so a bad position resolves to entry index 0 of category
     * 0.
     */
    public IconEntry getEntryAt(int position) {
        CategoryGroup category = getCategoryAt(position);
        return category.getEntry(getEntryIndexAt(position));
    }

    public int getEntryIndexAt(int position) {
        if (position < 0 || position >= items.size()) {
            return 0;
        }
        if (items.get(position) == null) {
            return 0;
        }

        return items.get(position).entryIndex;
    }

    /**
     * Rebuilds the rows from the current categories; this does nothing before setCategories has
     * stored a list.
     */
    public void refresh() {
        setCategories(categories);
    }

    /**
     * A null list is ignored and the old rows stay. Otherwise rows are rebuilt in order. A normal
     * category gets a header row, then for each entry a title row, an optional slider row and one
     * cell per option. The promo category is laid out separately below. notifyDataSetChanged then
     * redraws everything.
     */
    public void setCategories(List<CategoryGroup> categories) {
        if (categories == null) return;

        this.categories = categories;
        items.clear();
        for (int catIdx = 0; catIdx < categories.size(); catIdx ++) {
            // add the name of category group
            List<IconEntry> datasets = null;
            String catName = null;
            try {
                catName = categories.get(catIdx).getName();
            } catch(ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }

            // The promo category, matched by name against a string resource, gets no category
            // header here; it adds a header for each of its entries below.
            if (!AppContext.get().getString(StringIds.promoCategory).equals(catName)) {
                items.add(new ListItem(14, -1, -1, catIdx));
            }

            try {
                datasets = categories.get(catIdx).getEntries();
            } catch(ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
            for (int datasetIdx = 0; datasetIdx < datasets.size(); datasetIdx++) {
                IconEntry dataset = datasets.get(datasetIdx);

                // promo category: rating, featured apps and privacy rows
                if (AppContext.get().getString(StringIds.promoCategory).equals(catName)) {
                    // Called for every entry of the promo category with our own package name,
                    // before the promo-app cells are counted.
                    RemoteApp.excludePackage(remoteApps, packageName);
                    // Fixed promo rows: header, title, rating, alternate two-line row, and the
                    // featured cell (type 10), which shares the grid with the promo-app cells.
                    items.add(new ListItem(14, -1, datasetIdx, catIdx));
                    items.add(new ListItem(0, -1, datasetIdx, catIdx));
                    items.add(new ListItem(8, -1, datasetIdx, catIdx));
                    items.add(new ListItem(1, -1, datasetIdx, catIdx));
                    items.add(new ListItem(10, -1, datasetIdx, catIdx));
                    if (remoteApps != null) {
                        for (int i = 0; i < remoteApps.size(); i++) {
                            items.add(new ListItem(9, i, datasetIdx, catIdx));
                        }
                        // Pads the promo grid to whole lines of three, with the +1 counting the
                        // featured cell. Example: 4 apps plus the featured cell is 5 cells, so
                        // rest is 2 and one padding cell makes 6. With 6 apps, rest is 1 and two
                        // padding cells make 9. With 5 apps, rest is 0 and nothing is added.
                        int rest = (remoteApps.size() + 1) % 3;
                        if (rest != 0) {
                            for (int i = rest; i < 3; i++) {
                                items.add(new ListItem(9, -1, datasetIdx, catIdx));
                            }
                        }
                    }
                    items.add(new ListItem(11, -1, datasetIdx, catIdx));
                } else {
                    // Entries here must have a non-null key, since a String switch on null throws
                    // NullPointerException.
                    String key = dataset.getKey();

                    items.add(new ListItem(0, -1, datasetIdx, catIdx));

                    // Size, speed, number and volume keys get a slider row right after their title
                    // row.
                    switch(key) {
                        case "element_number_v4":
                        case "clock_size_v4":
                        case "element_size_delta_v4":
                        case "decoration_speed_v4":
                        case "element_speed_v4":
                        case "emoji_size_v4":
                        case "element_size_v4":
                        case "magictouch_volume_v4":
                        case "yourname_size_v4":
                        case "emoji_number_v4":
                        case "emoji_speed_v4":
                            items.add(new ListItem(15, -1, datasetIdx, catIdx));
                            break;
                        default:
                            break;
                    }

                    // OptionCounts sets how many option cells each entry gets; a count of zero
                    // leaves only the title row, plus any slider row.
                    int itemCount = OptionCounts.getInstance().getCount(key);

                    // The key picks the cell type for each option. Types 3, 4 and 5 use the extra
                    // icon layout, 12 a button, 6 a font cell and 13 a text editor. Any key not
                    // listed gets a plain icon cell (type 2).
                    for (int idx = 0; idx < itemCount; idx ++) {
                        switch(key) {
                            case "background_style_v3":
                                items.add(new ListItem(3, idx, datasetIdx, catIdx));
                                break;
                            case "background_layers_v3":
                                items.add(new ListItem(4, idx, datasetIdx, catIdx));
                                break;
                            case "background_frame_v3":
                                items.add(new ListItem(5, idx, datasetIdx, catIdx));
                                break;
                            case "background_add_v3":
                                items.add(new ListItem(12, idx, datasetIdx, catIdx));
                                break;
                            case "yourname_typeface_v3":
                            case "magictouch_sound_v3":
                            case "background_shuffle_v3":
                            case "background_parallax_v3":
                                items.add(new ListItem(6, idx, datasetIdx, catIdx));
                                break;
                            case "emoji_items_v3":
                            case "yourname_text_v3":
                                items.add(new ListItem(13, idx, datasetIdx, catIdx));
                                break;
                            case "element_number_v4":
                            case "clock_size_v4":
                            case "element_size_delta_v4":
                            case "decoration_speed_v4":
                            case "element_speed_v4":
                            case "emoji_size_v4":
                            case "element_size_v4":
                            case "magictouch_volume_v4":
                            case "yourname_size_v4":
                            case "emoji_number_v4":
                            case "emoji_speed_v4":
                                // these keys only use the slider row added above
                                break;
                            default:
                                items.add(new ListItem(2, idx, datasetIdx, catIdx));
                                break;
                        }
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    public IconListAdapter attachRecyclerView(RecyclerView rv) {
        return this;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * A position outside the list, or a null row, reports type 2, the plain icon cell.
     */
    @Override
    public int getItemViewType(int position) {
        if (items == null) return 2;
        if (position < 0 || position >= items.size()) {
            return 2;
        }
        if (items.get(position) == null) {
            return 2;
        }
        return items.get(position).type;
    }

    /**
     * Dispatches by holder class rather than row type, so the branch order matters:
     * ExtraIconViewHolder is a subclass of IconViewHolder and is handled by the last branch.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        position = holder.getAdapterPosition();

        if (items == null) return;
        if (position < 0 || position >= items.size()) {
            return;
        }
        if (items.get(position) == null) {
            return;
        }

        if (holder instanceof TextViewHolder) {
            // Category headers show the group's title; an index outside categories leaves the
            // holder unbound.
            int catIdx = items.get(position).categoryIndex;
            if ((catIdx < categories.size()) && (catIdx >= 0)) {
                CategoryGroup category = categories.get(catIdx);
                ((TextViewHolder) holder).bind(category.getTitle());
            }
            return;
        } else if (holder instanceof TitleViewHolder) {
            TitleViewHolder vHolder = (TitleViewHolder) holder;
            vHolder.setTitle("More Apps");
            return;
        } else if (holder instanceof RatingViewHolder) {
            RatingViewHolder vHolder = (RatingViewHolder) holder;
            vHolder.bind(activityRef.get());
            return;
        } else if (holder instanceof PromoViewHolder) {
            PromoViewHolder vHolder = (PromoViewHolder) holder;
            // Type 10 is the featured cell and opens FeaturedActivity. Type 9 cells show
            // remoteApps at their value, while padding cells (value -1) are bound with a null app.
            if (items.get(vHolder.getAdapterPosition()).type == 10) {
                vHolder.bindLocked(v -> onOpenFeatured(v));
            } else {
                if (getItemIndexAt(position) >= 0) {
                    try {
                        vHolder.bindPromo(activityRef.get(), remoteIcons, remoteApps.get(getItemIndexAt(position)));
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                    vHolder.updateMargins(getItemIndexAt(position));
                } else {
                    vHolder.bindPromo(activityRef.get(), remoteIcons, null);
                    vHolder.updateMargins(getItemIndexAt(position - 3));
                }
            }
            return;
        } else if (holder instanceof PrivacyViewHolder) {
            PrivacyViewHolder vHolder = (PrivacyViewHolder) holder;
            vHolder.setClickListener(v -> onOpenGdpr(v));
            return;
        } else if (holder instanceof TwoLineViewHolder) {
            TwoLineViewHolder vHolder = (TwoLineViewHolder) holder;
            // Title rows (types 0 and 1) show the entry's title and summary.
            vHolder.bind(getEntryAt(position).getTitle(), getEntryAt(position).getSummary());
            return;
        } else if (holder instanceof TextEditViewHolder) {
            ((TextEditViewHolder) holder).bind(this);
            return;
        } else if (holder instanceof FontViewHolder) {
            ((FontViewHolder) holder).bind(this);
            return;
        } else if (holder instanceof ButtonViewHolder) {
            ((ButtonViewHolder) holder).bind(this);
            return;
        } else if (holder instanceof SliderViewHolder) {
            ((SliderViewHolder) holder).bind(this);
        } else if (holder instanceof IconViewHolder) {
            ((IconViewHolder) holder).bind(this);
            return;
        }
    }

    /**
     * Every type code that setCategories emits has a case here; any other code yields null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch(viewType) {
            case 14:
                return TextViewHolder.create(parent);
            case 15:
                return SliderViewHolder.create(parent);
            case 1:
                return TwoLineViewHolder.createAltLayout(parent);
            case 2:
                return IconViewHolder.create(parent);
            case 3:
            case 4:
            case 5:
                return ExtraIconViewHolder.create(parent);
            case 8:
                return RatingViewHolder.create(parent);
            case 12:
                return ButtonViewHolder.create(parent);
            case 9:
            case 10:
                return PromoViewHolder.create(parent);
            case 11:
                return PrivacyViewHolder.create(parent);
            case 6:
                return FontViewHolder.create(parent);
            case 13:
                return TextEditViewHolder.create(parent);
            case 0:
                return TwoLineViewHolder.create(parent);
            default:
                return null;
        }
    }

    private void onOpenFeatured(View view) {
        activityRef.get().startActivity(new Intent(activityRef.get(), FeaturedActivity.class));
    }

    /**
     * The privacy open is logged before the activity check, so it is counted even when the
     * activity is gone and nothing opens.
     */
    private void onOpenGdpr(View view) {
        Analytics.logPrivacyOpened();

        Context context = activityRef.get();
        if (context == null) return;

        context.startActivity(new Intent(context, GDPRDetailActivity.class));
    }
}
