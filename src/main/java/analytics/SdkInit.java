package analytics;

import logging.AppLogger;

/** Stand-in: no third-party SDK is in the build, so there is nothing to start. */
public final class SdkInit {

    public static void init() {
        // This starts nothing and writes one info line per call.
        AppLogger.getInstance().info("sdk: none in this build");
    }
}
