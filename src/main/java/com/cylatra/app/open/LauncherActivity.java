/*
 * Decides where the app goes on launch. Each onResume queues requestConsent on a single background
 * thread. When the consent screen was already shown, it opens SettingsActivity and finishes.
 * Otherwise it asks the consent SDK for an update; on success or failure alike, users in the EEA
 * or at an unknown location who have not seen that screen go to GDPRShortActivity, and everyone
 * else goes to settings. The executor is shut down in onDestroy.
 */
package com.cylatra.app.open;

import android.content.Intent;
import android.os.Bundle;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.cylatra.app.gdpr.GDPRShortActivity;

import base.BaseActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import core.AppSettings;

public class LauncherActivity extends BaseActivity {
	private ExecutorService executor = Executors.newSingleThreadExecutor();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		executor.execute(() -> {
			requestConsent();
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		executor.shutdown();
	}
	
	private void routeAfterConsent() {
		// EEA users without stored consent see the short GDPR screen first
		boolean isEEA = ConsentInformation.getInstance(this).isRequestLocationInEeaOrUnknown();
		boolean alreadyGdpr = AppSettings.consentShown.get();
		
		if(isEEA && ! alreadyGdpr) {
			// The launcher is not finished here, so when the user comes back, onResume queues the
			// whole check again.
			startActivity(new Intent(this, GDPRShortActivity.class));
		}
		else {
			openSettings();
		}
	}
	
	private void requestConsent() {
		if(AppSettings.consentShown.get()) {
			openSettings();
		}
		else {
			String[] publisherIds = {"pub-0000000000000000"};
			ConsentInformation consentInformation = ConsentInformation.getInstance(this);
			consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
				@Override
				public void onConsentInfoUpdated(ConsentStatus consentStatus) {
					// User's consent status successfully updated.
					routeAfterConsent();
				}
				
				@Override
				public void onFailedToUpdateConsentInfo(String errorDescription) {
					// User's consent status failed to update.
					routeAfterConsent();
				}
			});
		}
	}
	
	private void openSettings() {
		startActivity(new Intent(this, SettingsActivity.class));
		finish();
	}
}
