/*
 * Adds ad handling and resume tracking to the image-picking activity base. registerForAds hands
 * the ad registry a weak reference, so the registry does not keep the activity alive.
 * showInterstitial publishes the subclass's adSlot as the current slot, then opens the
 * interstitial screen.
 */
package app.wallpaper2;

import android.content.Intent;

import com.cylatra.app.ads.DisplayInterstitialActivity;

import java.lang.ref.WeakReference;

import config.AdManager;
import config.AdSlot;
import registry.AdRegistry;
import tracking.AppTracker;

public abstract class BaseActivity extends ImagePickerActivity {
    protected AdSlot adSlot;

    protected void registerForAds() {
        AdRegistry.INSTANCE.register(new WeakReference<>(this), null);
    }

    protected void showInterstitial() {
        AdManager.setCurrentSlot(adSlot);
        Intent intent = new Intent(this, DisplayInterstitialActivity.class);
        intent.putExtra("source", "customize");
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports every resume to the tracker after the framework has run its own resume.
        AppTracker.INSTANCE.onActivityResumed(this);
    }
}
