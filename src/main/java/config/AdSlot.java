package config;

import android.content.Context;
import android.content.SharedPreferences;

import core.AppContext;
import settings.DependentKeys;

/**
 * The user's wallpaper choices, kept in one SharedPreferences file: Integer option indices, Float
 * slider values (0..1, the _v4 keys) and String texts.
 */
public class AdSlot {
    private final SharedPreferences prefs;

    public AdSlot(String name) {
        prefs = AppContext.get().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public Object getValue(String key) {
        // The key decides the type: _v4 keys are Float sliders defaulting to 0.5, the two text
        // keys are Strings, and every other key is an Integer option index defaulting to 0.
        if (key.endsWith("_v4")) return prefs.getFloat(key, 0.5f);
        if (key.equals("yourname_text_v3") || key.equals("emoji_items_v3")) return prefs.getString(key, "");
        return prefs.getInt(key, 0);
    }

    public void setValue(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        // Only Float, String and Integer values are accepted, and the type must match the one
        // getValue reads for that key.
        if (value instanceof Float) editor.putFloat(key, (Float) value);
        else if (value instanceof String) editor.putString(key, (String) value);
        else editor.putInt(key, (Integer) value);
        editor.apply();
    }

    /**
     * Keeps the stored option index below count.
     */
    public void setCount(String key, int count) {
        // For example, stored 5 with count 3 stores 2, and a count of 0 stores 0.
        if ((Integer) getValue(key) >= count) setValue(key, Math.max(count - 1, 0));
    }

    /**
     * The keys whose previews follow this key's choice (string-array key_dependents), or null.
     */
    public DependentKeys getDependents(String key) {
        int id = StyleUtils.resourceId(key + "_dependents", "array");
        // An id of 0 means there is no such array resource.
        return id == 0 ? null : new DependentKeys(AppContext.get().getResources().getStringArray(id));
    }
}
