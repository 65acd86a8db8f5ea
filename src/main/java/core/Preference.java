/*
 * Reads and writes one named value in the shared "pf" preferences file. The runtime class of the
 * default picks the typed getter and putter, so a key must always be read with the same type it
 * was written with.
 */
package core;

import android.content.Context;
import android.content.SharedPreferences;

/** One stored setting; its type is the default value's class (Boolean, Integer, Long, Float or String). */
public abstract class Preference<T> {
    public final String key;
    private final T defaultValue;

    protected Preference(String key, T defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public static SharedPreferences getPreferences() {
        return AppContext.get().getSharedPreferences("pf", Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    public T get() {
        SharedPreferences prefs = getPreferences();
        Object value;
        // A null default falls through to the String branch.
        if (defaultValue instanceof Boolean) value = prefs.getBoolean(key, (Boolean) defaultValue);
        else if (defaultValue instanceof Integer) value = prefs.getInt(key, (Integer) defaultValue);
        else if (defaultValue instanceof Long) value = prefs.getLong(key, (Long) defaultValue);
        else if (defaultValue instanceof Float) value = prefs.getFloat(key, (Float) defaultValue);
        else value = prefs.getString(key, (String) defaultValue);
        return (T) value;
    }

    public void set(T value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        // Any type but String needs a non-null value here, because the put call unboxes it.
        if (defaultValue instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (defaultValue instanceof Integer) editor.putInt(key, (Integer) value);
        else if (defaultValue instanceof Long) editor.putLong(key, (Long) value);
        else if (defaultValue instanceof Float) editor.putFloat(key, (Float) value);
        else editor.putString(key, (String) value);
        // Apply updates the in-memory value at once and writes to disk in the background.
        editor.apply();
    }
}
