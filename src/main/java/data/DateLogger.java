package data;

import logging.AppLogger;

/** Logs the day the app was opened from the wallpaper. */
public final class DateLogger {

    /**
     * The date is logged exactly as given and is not stored.
     */
    public static void log(String date) {
        AppLogger.getInstance().info("opened from wallpaper on " + date);
    }
}
