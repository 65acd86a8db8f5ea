package com.google.ads.consent;

import android.content.Context;

/**
 * Stand-in for the outside consent SDK (com.google.ads.consent): there is no consent server, so an
 * update fails with a message and the user's location counts as unknown.
 */
public class ConsentInformation {

    public static ConsentInformation getInstance(Context context) {
        // This stub gives a new object on every call, unlike the real SDK, which keeps one.
        return new ConsentInformation();
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        listener.onFailedToUpdateConsentInfo("No consent server is available");
    }

    /** Whether the user may be in the EEA or at an unknown location: always true here. */
    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }
}
