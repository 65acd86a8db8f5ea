/*
 * Turns each user action into a short event name and writes it as one info line through AppLogger,
 * prefixed with "event ". Every public method either passes a fixed name to log or appends its
 * argument to one. The only shared state is label: setLabel stores it and logAction reads it, so
 * setLabel must run first for the action to carry the intended text.
 */
package analytics;

import android.app.Activity;

import logging.AppLogger;

/** Stand-in: no analytics service is in the build; each event's name is written to Logcat. */
public final class Analytics {
    public enum Source { ICON_PAGER }

    /**
     * Null until setLabel runs, so an earlier logAction writes "action null" through string
     * concatenation.
     */
    private static String label;

    /**
     * The single path to the logger; a change to the message format here applies to every event.
     */
    private static void log(String event) {
        AppLogger.getInstance().info("event " + event);
    }

    public static void setLabel(String value) { label = value; }
    /**
     * Reads the label as it is at the moment of the call, not as it was at any earlier event.
     */
    public static void logAction() { log("action " + label); }
    /**
     * Names the screen by the activity's simple class name, for example "screen MainActivity".
     */
    public static void trackScreen(Activity activity) { log("screen " + activity.getClass().getSimpleName()); }
    public static void showAd(Activity activity) { log("ad requested"); }
    public static void logHighRating() { log("high_rating"); }
    public static void logLowRating() { log("low_rating"); }
    /**
     * The feedback text goes into the message unchanged, so a multi-line text gives a multi-line
     * log entry.
     */
    public static void logFeedback(String text) { log("feedback " + text); }
    public static void logOneStar() { log("one_star"); }
    public static void logTwoStars() { log("two_stars"); }
    public static void logThreeStars() { log("three_stars"); }
    public static void logFourStars() { log("four_stars"); }
    public static void logFiveStars() { log("five_stars"); }
    /**
     * The star count is not range checked; any int, including 0 or a negative one, is written as
     * given.
     */
    public static void logRating(int stars) { log("rating " + stars); }
    public static void logStoreFromFourStars() { log("store_from_four_stars"); }
    public static void logStoreFromFiveStars() { log("store_from_five_stars"); }
    public static void logStoreFromOtherRating() { log("store_from_other_rating"); }
    public static void logPrivacyOpened() { log("privacy_opened"); }
    public static void logSelection(String key) { log("selection " + key); }
    public static void logOptionClicked(String key) { log("option_clicked " + key); }
    public static void logStyleSelected(int style) { log("style_selected " + style); }
    public static void logApply() { log("apply"); }
    public static void logCustomizeClick() { log("customize_click"); }
    public static void logBack() { log("back"); }
    public static void logAppOpen() { log("app_open"); }
    public static void logWallpaperLaunch() { log("wallpaper_launch"); }
    public static void logWallpaperStart() { log("wallpaper_start"); }
    public static void logGdprOpen() { log("gdpr_open"); }
    /**
     * The consent events share the gdpr_ prefix, so they can be filtered together in the log.
     */
    public static void trackOpenDetail() { log("gdpr_open_detail"); }
    public static void trackAcceptShort() { log("gdpr_accept_short"); }
    public static void trackDeclineShort() { log("gdpr_decline_short"); }
    public static void trackShortBack() { log("gdpr_short_back"); }
    public static void trackShortShown() { log("gdpr_short_shown"); }
    public static void trackShortPaused() { log("gdpr_short_paused"); }
    public static void trackAcceptDetail() { log("gdpr_accept_detail"); }
    public static void trackDeclineDetail() { log("gdpr_decline_detail"); }
    /**
     * Writes customize_back, not a name built from the method's own name.
     */
    public static void trackBackPressed() { log("customize_back"); }
    public static void trackThumbnailClick() { log("thumbnail_click"); }
    public static void trackFeaturedBack() { log("featured_back"); }
    public static void trackFeaturedView(Activity activity) { log("featured_view"); }
}
