package com.cylatra.app.ads;

/**
 * An instance of the provider specifying which ad platform is serving ads.
 */
public enum AdProvider {
    /**
     * Use AdMob for serving ads
     */
    ADMOB
}
