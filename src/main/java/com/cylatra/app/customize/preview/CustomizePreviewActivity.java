/*
 * Shows a live preview of the wallpaper engine over a still background image and sends the user to
 * the system live-wallpaper picker when applying. A handler task redraws the surface every 400 ms
 * while the playing flag is set. onResume recreates the surface, sets the flag and starts the
 * loop. onPause tears the surface down, clears the flag and drops any queued frame, so the two
 * must stay paired.
 */
package com.cylatra.app.customize.preview;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.cylatra.base.BackgroundManager;
import com.cylatra.wallpaperengine.WallpaperSurface;

import res.ViewIds;

import wallpaper.BaseWallpaperActivity;

import core.ErrorLogger;

import config.AdManager;

public class CustomizePreviewActivity extends BaseWallpaperActivity {
    private WallpaperSurface wallpaperSurface;
    private Handler handler = new Handler();
    private boolean playing = false;
    /**
     * Reschedules itself after each frame, so one post from onResume keeps it running; if
     * drawFrame throws, the postDelayed is skipped and the loop stops until the next resume.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            try {
                if (playing) {
                    // drawing operation
                    wallpaperSurface.drawFrame();
                    handler.postDelayed(refreshTask, 400L);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Asks the system to open its live-wallpaper preview for this package's engine component.
     * startActivityForResult throws ActivityNotFoundException when no activity handles that
     * action, and the outer catch then falls back to a chooser for ACTION_SET_WALLPAPER.
     */
    @Override protected void applyWallpaper() {

        Log.d("", "onapply click");
        try {
            ComponentName cn = new ComponentName(getPackageName(), "com.cylatra.wallpaperengine.WallpaperImplementation");
            Intent intent = new Intent();
            try
            {
                Log.d("", "onapply click try");
                intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, cn);
            }
            catch (ActivityNotFoundException anfe)
            {
                Log.d("", "onapply click catch");
                ErrorLogger.log(anfe);
                intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
            }
            Log.d("", "onapply click start acty");
            startActivityForResult(intent, 0);
        }
        catch (ActivityNotFoundException anfe)
        {
            Log.d("", "onapply click catch catch");
            ErrorLogger.log(anfe);
            Intent i = new Intent(Intent.ACTION_SET_WALLPAPER);
            startActivity(Intent.createChooser(i, "Select Live Wallpaper"));
        }
    }

    /**
     * Life cycle methods
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //set views
        this.findViewById(ViewIds.surfaceId).setVisibility(View.VISIBLE);
        ImageView bg = this.findViewById(ViewIds.previewImage);
        bg.setVisibility(View.VISIBLE);
        int defaultIndex = 0;
        // Index 0 picks the first background as the still image behind the surface.
        Bitmap image = BackgroundManager.loadBackground(defaultIndex);
        BitmapDrawable drawable = new BitmapDrawable(getResources(), image);
        bg.setImageDrawable(drawable);
        // If the lookup fails with NoSuchFieldError the field stays null. onPause and onResume
        // then skip the surface calls, and each run of the refresh task throws in drawFrame and is
        // caught, ending the loop.
        try {
            // add surface
            wallpaperSurface = findViewById(ViewIds.surfaceId);
            wallpaperSurface.setName("cutomize surface");
            wallpaperSurface.setChoiceMap(AdManager.getCurrent());
        } catch (NoSuchFieldError e) {
            ErrorLogger.log(e);
        }
    }
    @Override protected void onPause() {
        super.onPause();
        if (wallpaperSurface != null) {
            wallpaperSurface.surfaceDestroyed(wallpaperSurface.getHolder());
        }
        playing = false;
        // A frame queued before the pause would otherwise start a second loop after a quick resume.
        handler.removeCallbacks(refreshTask);
    }
    @Override protected void onResume() {
        super.onResume();
        if (wallpaperSurface != null) {
            wallpaperSurface.surfaceCreated(wallpaperSurface.getHolder());
        }
        // Set before posting so the first run of refreshTask sees the flag and keeps rescheduling.
        playing = true;
        handler.post(refreshTask);
    }
}
