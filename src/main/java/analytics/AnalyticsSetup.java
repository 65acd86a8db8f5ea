package analytics;

import logging.AppLogger;

/** Stand-in: no analytics service is in the build, so there is nothing to set up. */
public final class AnalyticsSetup {

    public static void init() {
        // This only writes one info line, and a repeated call logs again.
        AppLogger.getInstance().info("analytics: events go to Logcat");
    }
}
