package config;

import com.cylatra.base.BackgroundManager;

import app.R;
import core.AppContext;

/**
 * Touch sound and volume of the choices, option counts, and resource lookups by name.
 */
public class StyleUtils {
    /**
     * Option 0 is no sound (""); option i plays raw resource touch_sound_i.
     */
    public static String soundUri(int option) {
        if (option == 0) return "";
        // The URI names the raw resource by its numeric id. A missing touch_sound_i gives id 0.
        return "android.resource://" + AppContext.get().getPackageName() + "/" + resourceId("touch_sound_" + option, "raw");
    }

    public static float volume(float value) {
        return value;
    }

    public static int styleCount() {
        return BackgroundManager.getTotalCount();
    }

    public static int touchImageCount() {
        return AppContext.get().getResources().getInteger(R.integer.magictouch_items_v3_count);
    }

    /**
     * The id of resource name of the given type, 0 when absent.
     */
    public static int resourceId(String name, String type) {
        // getIdentifier searches by name at run time, which is slower than using an R field
        // directly.
        return AppContext.get().getResources().getIdentifier(name, type, AppContext.get().getPackageName());
    }
}
