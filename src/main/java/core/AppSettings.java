/*
 * Declares each stored setting once, with its key and default, so any screen reads or writes it
 * through Preference.get and set. Each default's type fixes how the value is stored.
 */
package core;

/** The app's stored settings. */
public final class AppSettings {
    /**
     * The empty braces make an anonymous subclass, because Preference is abstract and its
     * constructor is protected.
     */
    public static final Preference<Integer> ratingStars = new Preference<Integer>("rating_stars", 0) {};
    public static final Preference<Integer> themeStyle = new Preference<Integer>("theme_style", 0) {};
    public static final Preference<Boolean> consentShown = new Preference<Boolean>("consent_shown", false) {};
    public static final Preference<Boolean> consentAccepted = new Preference<Boolean>("consent_accepted", false) {};
    public static final Preference<Boolean> parallaxEnabled = new Preference<Boolean>("parallax_enabled", false) {};
    public static final Preference<Integer> overlayMode = new Preference<Integer>("overlay_mode", 0) {};
    public static final Preference<Boolean> openedFromWallpaper = new Preference<Boolean>("opened_from_wallpaper", false) {};
    public static final Preference<Boolean> neverAskAgain = new Preference<Boolean>("never_ask_again", false) {};
    public static final Preference<Integer> launchCount = new Preference<Integer>("launch_count", 0) {};
    /**
     * A Long default makes Preference store this value with putLong; get returns -1 until a value
     * is set.
     */
    public static final Preference<Long> installDate = new Preference<Long>("install_date", -1L) {};
    /**
     * Unlike the other flags, this one reads true until something stores false.
     */
    public static final Preference<Boolean> firstLaunch = new Preference<Boolean>("first_launch", true) {};
    public static final Preference<Integer> dayCounter = new Preference<Integer>("day_counter", 0) {};
    public static final Preference<Integer> storedDays = new Preference<Integer>("stored_days", 0) {};
    public static final Preference<Boolean> customized = new Preference<Boolean>("customized", false) {};
    public static final Preference<Integer> PREVIEW_SETTING = new Preference<Integer>("preview_setting", 0) {};
}
