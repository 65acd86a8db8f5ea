/*
 * Process-wide setup. The application context is stored, then error logging, analytics, SDK setup
 * and data loading run once on a background thread. ProcessLifecycleOwner pause and resume events
 * keep a static flag telling whether the app's UI is in the foreground.
 */
package com.cylatra.base;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import analytics.AnalyticsSetup;
import analytics.SdkInit;

import crosspromo.DataLoader;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.BaseApplication;

import core.AppContext;
import core.ErrorLogger;

public class TornadoApplication extends BaseApplication implements LifecycleObserver {
	private static TornadoApplication instance;
	private ExecutorService executor;
	private static boolean inForeground;

	public static boolean isInForeground() {
		return inForeground;
	}

	private static void initComponents() {
		ErrorLogger.init();
		AnalyticsSetup.init();
		SdkInit.init();
		DataLoader.loadAll();
	}
	
	@Override
	public void onCreate() {
		// Set first, before super.onCreate and before the background setup that runs after it.
		AppContext.init(this);
		super.onCreate();
		
		if (instance == null) instance = this;
		
		executor = Executors.newSingleThreadExecutor();
		
		executor.execute(() -> {
			initComponents();
		});
		
		ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
	}
	
	@OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
	public void onMoveToBackground() {
		// The process-level pause arrives with a short delay after the last activity pauses.
		inForeground = false;
	}
	
	@OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
	public void onMoveToForeground() {
		inForeground = true;
	}
}
