/*
 * Adds a live wallpaper surface over a static background image on the customize screen, and
 * redraws the surface every 400 ms while the activity is resumed. onResume recreates the surface
 * against its holder, sets isRunning and starts the loop on the shared handler. onPause destroys
 * the surface and clears the flag. The loop stops at its next run because it reschedules itself
 * only while isRunning is true.
 */
package com.cylatra.app.customize;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.cylatra.base.BackgroundManager;
import com.cylatra.wallpaperengine.WallpaperSurface;

import core.ErrorLogger;

public class CustomizeActivity extends CustomizeBaseActivity {

    private WallpaperSurface wallpaperSurface;
    private boolean isRunning = false;

    /**
     * Reposts itself with a 400 ms delay on each run; once isRunning is false it stops posting. An
     * exception is printed, and no further run is scheduled.
     */
    private Runnable drawLoop = new Runnable() {
        @Override
        public void run() {
            try {
                if (isRunning) {
                    // The surface is bound after the first resume when the grid loads late; keep looping until then
                    if (wallpaperSurface != null) wallpaperSurface.drawFrame();
                    handler.postDelayed(drawLoop, 400);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void initViews() {
        super.initViews();
        try {
            wallpaperSurface = findViewById(res.IdRes.wallpaper_surface);
            wallpaperSurface.setName("cutomize surface");
            // The surface reads the same adSlot that the base class assigned before initViews
            // runs.
            wallpaperSurface.setChoiceMap(adSlot);
        } catch (NoSuchFieldError e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(res.IdRes.wallpaper_surface).setVisibility(View.VISIBLE);
        ImageView backgroundView = findViewById(res.IdRes.background_image);
        backgroundView.setVisibility(View.VISIBLE);
        // Fills the background view with the bitmap BackgroundManager loads for index 0.
        backgroundView.setImageDrawable(new BitmapDrawable(getResources(), BackgroundManager.loadBackground(0)));
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (wallpaperSurface != null) {
            wallpaperSurface.surfaceDestroyed(wallpaperSurface.getHolder());
        }
        isRunning = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The surface is created again from its holder on every resume, to match the
        // surfaceDestroyed call in onPause.
        if (wallpaperSurface != null) {
            wallpaperSurface.surfaceCreated(wallpaperSurface.getHolder());
        }
        isRunning = true;
        handler.post(drawLoop);
    }
}
